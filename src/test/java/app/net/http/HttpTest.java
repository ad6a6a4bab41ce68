package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.abc.def.bean.BaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The query string every request sends, and how each outcome reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    final List<String> calls = new ArrayList<>();

    final HttpCallback<Object> callback = new HttpCallback<Object>() {
        @Override
        public void onSuccess(Object o) {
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
        assertNull(request.buildQueryString());
        params.params.put("q", "a b&c");
        params.params.put("n", 5);
        String query = request.buildQueryString();
        assertEquals(query.startsWith("q=") ? "q=a+b%26c&n=5" : "n=5&q=a+b%26c", query);
    }

    @Test
    public void eachThreadOutcomeReachesTheCallback() {
        RequestParams params = new RequestParams();
        HttpRequest request = new HttpPostRequest(params, callback);
        request.handler.handleMessage(Message.obtain(null, 1001, "{\"code\":200,\"message\":\"ok\"}"));
        params.responseType = BaseBean.class;
        request.handler.handleMessage(Message.obtain(null, 1001, "{\"code\":200,\"message\":\"ok\"}"));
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
    }
}
