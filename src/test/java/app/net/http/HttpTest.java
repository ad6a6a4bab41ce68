/*
 * Robolectric tests for the HTTP layer: how buildQueryString encodes values, how each message code
 * on a request's handler reaches the HttpCallback, and a loopback server sending its body in two
 * chunks to GET and POST. The shared callback records every call as a string in calls. Each test
 * therefore checks the whole order of outcomes, including the finish that follows each one.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.abc.def.bean.BaseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The query string every request sends, and how each outcome reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    final List<String> calls = new ArrayList<>();

    final HttpCallback<Object> callback = new HttpCallback<Object>() {
        @Override
        public void onSuccess(Object o) {
            // BaseBean results are recorded by their message and anything else by its string form,
            // so a parsed bean and a raw body can be told apart.
            calls.add("success " + (o instanceof BaseBean ? ((BaseBean) o).getMessage() : o));
        }

        @Override
        public void onError(Throwable t) {
            calls.add("error " + t.getClass().getSimpleName() + " " + t.getMessage());
        }

        @Override
        public void finish() {
            calls.add("finish");
        }
    };

    @Test
    public void queryStringEncodesValuesAndIsNullWithoutParams() {
        RequestParams params = new RequestParams();
        HttpRequest request = new HttpGetRequest(params, callback);
        // With no parameters the query string is null, not empty.
        assertNull(request.buildQueryString());
        params.params.put("q", "a b&c");
        params.params.put("n", 5);
        String query = request.buildQueryString();
        // Either key order is accepted; the space becomes + and the & becomes %26, as form URL
        // encoding does.
        assertEquals(query.startsWith("q=") ? "q=a+b%26c&n=5" : "n=5&q=a+b%26c", query);
    }

    @Test
    public void eachThreadOutcomeReachesTheCallback() {
        RequestParams params = new RequestParams();
        HttpRequest request = new HttpPostRequest(params, callback);
        // Without a responseType the body reaches onSuccess as the raw string.
        request.handler.handleMessage(Message.obtain(null, 1001, "{\"code\":200,\"message\":\"ok\"}"));
        params.responseType = BaseBean.class;
        // With BaseBean set, the same body is parsed, and onSuccess gets the bean.
        request.handler.handleMessage(Message.obtain(null, 1001, "{\"code\":200,\"message\":\"ok\"}"));
        // Codes 1002 to 1004 carry no object; the expected list shows them as an Exception with
        // message ServerException, a MalformedURLException and an IOException, while 1005 only
        // calls finish.
        request.handler.handleMessage(Message.obtain(null, 1002));
        request.handler.handleMessage(Message.obtain(null, 1003));
        request.handler.handleMessage(Message.obtain(null, 1004));
        request.handler.handleMessage(Message.obtain(null, 1005));
        assertEquals(List.of(
                "success {\"code\":200,\"message\":\"ok\"}", "finish",
                "success ok", "finish",
                "error Exception ServerException", "finish",
                "error MalformedURLException MalformedURLException", "finish",
                "error IOException IOException", "finish",
                "finish"), calls);
        // a body that is not of the response type is an error, and the request still finishes
        request.handler.handleMessage(Message.obtain(null, 1001, "not json"));
        // Checks the entry before the last; passing it as the message shows it if the check fails.
        assertTrue(calls.get(calls.size() - 2), calls.get(calls.size() - 2).startsWith("error JsonSyntaxException"));
        assertEquals("finish", calls.get(calls.size() - 1));
    }

    @Test
    public void bodyReadInPartsKeepsItsCharactersForGetAndPost() throws Exception {
        byte[] body = "{\"message\":\"登录成功\"}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            // the second part starts inside the first Chinese character
            out.write(body, 0, 13);
            out.flush();
            try {
                // The pause makes the rest arrive after the client already holds the first 13
                // bytes, so text decoded per read would break the character.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            out.write(body, 13, body.length - 13);
            out.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Cancelling a builder that started no request returns false.
        assertFalse(HttpRequestBuilder.create().cancel());
        HttpRequestBuilder.create().url(url).get(callback);
        // Answers are delivered on the main looper, so each request is awaited to its finish
        // before the next one starts.
        awaitCalls(2);
        HttpRequestBuilder.create().url(url).post(callback);
        awaitCalls(4);
        server.stop(0);
        String text = "success " + new String(body, StandardCharsets.UTF_8);
        assertEquals(List.of(text, "finish", text, "finish"), calls);
    }

    private void awaitCalls(int count) throws InterruptedException {
        // Polls up to 1000 times in 10 ms steps, about 10 seconds, and idles the main looper so
        // that posted callbacks run. It returns without failing if the count is never reached,
        // leaving the final assertEquals to report it.
        for (int i = 0; i < 1000 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
