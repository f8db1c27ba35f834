package jalnetor;

/**
 * Interfejs callback do obsługi odpowiedzi z serwera
 */
public interface ResponseHandler {
    /**
     * Wywoływane po zakończeniu operacji
     * @param responseBody Treść odpowiedzi
     * @param status Status operacji
     */
    void onResponse(String responseBody, ResponseStatus status);
}
