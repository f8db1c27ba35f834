package brabelio;

public class MyPreconditions {

    public static void checkElementIndex(int index, int size) {
        checkElementIndex(index, size, "index");
    }

    /**
     * Zapewnia, że {@code index} mieści się w zakresie elementów tablicy, listy lub innej struktury o rozmiarze {@code size}.
     *
     * @param index
     *        sprawdzany indeks elementu
     * @param size
     *        the size of array, list or any other array-based data structure.
     * @param description
     *        the text to use to describe this index in an error message
     * @throws IndexOutOfBoundsException
     *         if {@code index} is negative or is not less than {@code size}
     * @throws IllegalArgumentException if {@code size} is negative
     */
    public static void checkElementIndex(int index, int size, String description) {
        // Size is checked first, so a negative size reports IllegalArgumentException even when the
        // index is also out of range.
        if (size < 0) {
            throw new IllegalArgumentException("Negatywny rozmiar listy: " + size);
        }
        if (index < 0) {
            throw new IndexOutOfBoundsException(description + " (" + index + ") musi być nieujemny");
        }
        // The upper bound is exclusive. For size 3, indexes 0 to 2 pass and 3 throws. Size 0
        // rejects every index.
        if (index >= size) {
            throw new IndexOutOfBoundsException(description + " (" + index + ") musi być mniejszy niż rozmiar (" + size + ")");
        }
    }

}
