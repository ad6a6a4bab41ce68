/*
 * Base for GET and POST requests, holding params, callback, worker thread and the handler that
 * routes results back to the callback.
 */
package app.net.http;

import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The superclass for every HTTP request.
 */
public abstract class HttpRequest {

    public RequestParams params;
    public HttpCallback callback;
    public Thread worker;
    /**
     * Handler's no-argument constructor binds to the Looper of the thread creating the request, so
     * requests must be built on a thread that has one, such as the main thread.
     */
    public Handler handler = new ResponseHandler(this);

    public String buildQueryString() {
        String result = null;
        if (params.params == null || params.params.size() == 0) {
            return null;
        }
        for (Map.Entry<String, Object> entry : params.params.entrySet()) {
            String value = "" + entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            result = result == null ? "" : result;
            result += entry.getKey() + "=" + value + "&";
        }

        // Pairs are key=encoded value joined by "&", e.g. {a=1, b="x y"} gives "a=1&b=x+y"; keys
        // are not encoded and HashMap order isn't fixed.
        result = result.substring(0, result.lastIndexOf("&"));
        Log.i("data", result);

        return result;
    }

    public abstract void execute();
}
