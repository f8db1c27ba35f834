package brabelio;

/**
 *Auxiliary class of RuntimeException, 
 *is using to encapsulate other exceptions.
 *
 */
public class PropagatedException extends RuntimeException {

    private static final long serialVersionUID = 8770223234008499614L;

    /**
     * Unchecked wrapper. The wrapped exception stays available through getCause().
     */
    public PropagatedException(final Throwable cause) {
        super(cause);
    }

    public PropagatedException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
