package jalnetor;

/**
 * Enum statusu odpowiedzi
 */
public enum ResponseStatus {
    OK,                    // Sukces
    CLIENT_ERROR,          // Błąd klienta
    SERVER_ERROR,          // Błąd serwera
    SERVER_UNAVAILABLE,    // Serwer niedostępny
    TIMEOUT,               // Timeout połączenia
    ERROR,                 // Inny błąd
    UNKNOWN                // Stan nieznany
}
