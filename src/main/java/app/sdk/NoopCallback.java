/*
 * Report callback whose outcome never affects the SDK: success only casts the reply to BaseBean
 * and reads its code, and errors are ignored.
 */
package app.sdk;

import app.net.http.HttpCallback;

import com.abc.def.LDSDK;
import com.abc.def.bean.BaseBean;

/**
 * 通用"什么都不做"的上报回调：成功/失败都不影响 SDK 流程。
 */
public class NoopCallback extends HttpCallback<Object> {

    public NoopCallback(LDSDK sdk) {
    }

    @Override
    public void onSuccess(Object o) {
        BaseBean bean = (BaseBean) o;
        bean.getCode();
    }

    @Override
    public void onError(Throwable throwable) {
        // intentionally blank
    }
}
