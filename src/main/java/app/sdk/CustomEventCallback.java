/*
 * Callback for a custom event report. A success reply is cast to BaseBean and its code is read but
 * not acted on, and a failure only logs a message.
 */
package app.sdk;

import app.net.http.HttpCallback;

import com.abc.def.LDSDK;
import com.abc.def.bean.BaseBean;
import com.abc.def.utils.SDKLogger;

/**
 * 自定义事件上报回调：成功忽略；失败打印 "自定义事件上报 onFailed"。
 */
public class CustomEventCallback extends HttpCallback<Object> {

    public CustomEventCallback(LDSDK sdk) {
    }

    @Override
    public void onSuccess(Object o) {
        BaseBean bean = (BaseBean) o;
        bean.getCode();
    }

    @Override
    public void onError(Throwable throwable) {
        SDKLogger.i("自定义事件上报 onFailed");
    }
}
