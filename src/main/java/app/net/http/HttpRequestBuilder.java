package app.net.http;

/**
 * Used to send a HTTP request to server.
 * {@link #cancel()} can be used to cancel a request.
 * <p/>
 * The params responseType can be specified
 * to have the response body converted into that type by Gson,
 * by default, it is a String.
 */
public class HttpRequestBuilder {

    public HttpRequest request;
    /**
     * Shared by every request started from this builder, so set url and params before calling get
     * or post.
     */
    public RequestParams params = new RequestParams();

    public static HttpRequestBuilder create() {
        return new HttpRequestBuilder();
    }

    public HttpRequestBuilder url(String url) {
        this.params.url = url;
        return this;
    }

    public HttpRequestBuilder post(HttpCallback callback) {
        request = new HttpPostRequest(params, callback);
        request.execute();
        return this;
    }

    /**
     * Starts the request at once; each call replaces request, so cancel reaches only the latest
     * one.
     */
    public HttpRequestBuilder get(HttpCallback callback) {
        request = new HttpGetRequest(params, callback);
        request.execute();
        return this;
    }

    // Interrupts the request thread if one was started.
    public boolean cancel() {
        if (request != null && request.worker != null) {
            request.worker.interrupt();
            return true;
        }
        return false;
    }
}
