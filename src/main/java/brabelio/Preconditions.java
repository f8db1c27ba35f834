package brabelio;

public class Preconditions {

    /**
     * Zapewnia, że {@code reference} nie jest null.
     *
     * @return the reference itself
     * @throws NullPointerException with {@code errorMessage} when the reference is null
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

}
