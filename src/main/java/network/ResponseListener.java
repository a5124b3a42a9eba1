/*
 * The callback pair for RequestSender: onResponse gets the reply body with the request's type,
 * onError a readable reason.
 */
package network;

/** Receives the reply of a RequestSender request on the main thread. */
public interface ResponseListener {
    void onResponse(Object response, RequestType type);

    void onError(String error);
}
