/*
 * Runs a GET by starting an HttpGetThread on execute; that thread stores its open connection here
 * so interrupting it can disconnect.
 */
package app.net.http;

import java.net.HttpURLConnection;

/**
 * A HTTP GET request instance.
 */
public class HttpGetRequest extends HttpRequest {

    public HttpURLConnection connection;

    public HttpGetRequest(RequestParams params, HttpCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void execute() {
        worker = new HttpGetThread(this);
        worker.start();
    }
}
