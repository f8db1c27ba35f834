package brabelio;

import java.util.ArrayList;
import java.util.List;

/**
 * Narzędziowa klasa upraszczająca konwersję między tablicami bajtów
 * a listami obiektów typu Byte.
 * <p>
 * Klasa udostępnia metody statyczne i nie należy jej instancjonować.
 * </p>
 */
public final class Bytes {

    /**
     * Prywatny konstruktor zapobiegający tworzeniu instancji klasy.
     * Rzuca UnsupportedOperationException, jeśli zostanie wywołany.
     */
    private Bytes() {
        // Throwing here also stops instantiation through reflection, not just through ordinary
        // code.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Zwraca mutowalną (modyfikowalną) listę zawierającą bajty z podanej tablicy.
     *
     * @param sourceArray Tablica prostych wartości bajtowych do przekonwertowania.
     *
     * @return Nowa lista obiektów typu Byte w kolejności elementów tablicy.
     * @throws NullPointerException Podana tablica nie może być null.
     *
     */
    public static List<Byte> asList(byte [] sourceArray) {
        if (sourceArray == null) {
            throw new NullPointerException("Source byte array cannot be null.");
        }
        // Pre-sizing to the array length avoids regrowth. An empty array gives an empty list that
        // can still be added to.
        List<Byte> byteList = new ArrayList<>(sourceArray.length);
        for (byte b : sourceArray) {
            byteList.add(b);
        }
        return byteList;
    }

    /**
     * Zwraca tablicę bajtów przekonwertowaną z listy obiektów typu Byte.
     *
     * @param sourceList Lista zawierająca obiekty typu Byte do przekształcenia w tablicę.
     *
     * @return Tablica bajtów zawierająca bajty z przekazanej listy.
     *
     * @throws NullPointerException Podana lista nie może być null. Wystąpienie null na liście
     * spowoduje zgłoszenie takiego samego wyjątku.
     */
    public static byte [] toArray(List<Byte> sourceList) {
        if (sourceList == null) {
            throw new NullPointerException("Source list cannot be null.");
        }
        byte [] byteArray = new byte[sourceList.size()];
        for (int i = 0; i < sourceList.size(); ++i) {
            Byte b = sourceList.get(i);
            // Checked explicitly so the exception names the offending index. Unboxing a null into
            // the byte array would fail without saying where.
            if (b == null) {
                throw new NullPointerException("Source list cannot contain null elements at index: " + i);
            }
            byteArray[i] = b;
        }
        return byteArray;
    }

}
