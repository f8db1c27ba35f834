package brabelio;

public class Throwables {

    /**
     * Throws {@code throwable} as it is when it is a RuntimeException or an Error, otherwise
     * wrapped in a PropagatedException. It never returns; the return type only lets a caller
     * write {@code throw Throwables.propagate(e);}.
     */
    public static RuntimeException propagate(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        throw new PropagatedException(throwable);
    }

}
