/*
 * Runs on the thread that created the request and turns a worker's result code into callback
 * calls. 1001 passes the body as a String, or parsed by Gson into responseType; 1002, 1003 and
 * 1004 call onError with a new exception; 1005 only logs. Each of these five codes ends with
 * finish, and other codes are ignored.
 */
package app.net.http;

import android.os.Handler;
import android.os.Message;

import com.abc.def.utils.SDKLogger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * This class is responsible to handle the response message from a HTTP Thread
 * and to pass the result to the request's callback.
 */
public class ResponseHandler extends Handler {

    public final HttpRequest request;

    public ResponseHandler(HttpRequest task) {
        this.request = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                String responseBody = (String) msg.obj;
                // Class objects are unique per loader, so comparing by reference is enough to
                // detect the default String type.
                if (request.params.responseType == String.class) {
                    request.callback.onSuccess(responseBody);
                } else {
                    // A body that does not parse as responseType goes to onError instead.
                    Object bean;
                    try {
                        bean = new Gson().fromJson(responseBody, request.params.responseType);
                    } catch (JsonParseException e) {
                        request.callback.onError(e);
                        request.callback.finish();
                        break;
                    }
                    request.callback.onSuccess(bean);
                }
                request.callback.finish();
                break;
            case 1002:
                // A non-200 status and an empty 200 body both arrive as this same generic
                // exception.
                request.callback.onError(new Exception("ServerException"));
                request.callback.finish();
                break;
            case 1004:
                request.callback.onError(new IOException("IOException"));
                request.callback.finish();
                break;
            case 1003:
                request.callback.onError(new MalformedURLException("MalformedURLException"));
                request.callback.finish();
                break;
            // A cancelled request gets finish with no onSuccess or onError.
            case 1005:
                SDKLogger.d("Http Thread Interrupted");
                request.callback.finish();
                break;
        }
    }
}
