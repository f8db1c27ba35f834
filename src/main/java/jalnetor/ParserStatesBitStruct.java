package jalnetor;

/**
 * Stany parsera dla struktury bitowej
 */
public enum ParserStatesBitStruct {
    IDLE,                   // Stan początkowy
    PREPARE,                // Przygotowanie do parsowania
    GET_OPTIONS,
    GET_BEGIN,
    GET_BITS_OR_END,
    COMPLETE,               // Parsowanie zakończone pomyślnie
    ERROR                   // Błąd podczas parsowania
}
