/*
 * Runs a POST by starting an HttpPostThread on execute; the thread keeps its open connection in
 * the connection field so that interrupt() can disconnect it.
 */
package app.net.http;

import java.net.HttpURLConnection;

/**
 * A HTTP POST request instance.
 */
public class HttpPostRequest extends HttpRequest {

    public HttpURLConnection connection;

    public HttpPostRequest(RequestParams params, HttpCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void execute() {
        worker = new HttpPostThread(this);
        worker.start();
    }
}
