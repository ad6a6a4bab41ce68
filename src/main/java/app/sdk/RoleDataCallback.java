/*
 * Passes the outcome of a role data upload to the game's listener. Code 200 reports SUCCESS with
 * an empty message, and any other code reports FAILED with the server message. Network errors
 * report FAILED with the throwable's message.
 */
package app.sdk;

import app.net.http.HttpCallback;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.BaseBean;

/**
 * 角色数据上报回调：成功 code=200 → listener.onRoleData(1)；否则 listener.onRoleData(0, msg)；
 * 网络异常也走 onRoleData(0, msg)。
 */
public class RoleDataCallback extends HttpCallback<Object> {

    public final LDSDK sdk;

    public RoleDataCallback(LDSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(Object o) {
        BaseBean bean = (BaseBean) o;
        if (bean.getCode() == 200) {
            sdk.listener.onRoleData(LDSDKListener.SUCCESS, "");
        } else {
            // Concatenating with "" turns a null server message into the text "null".
            sdk.listener.onRoleData(LDSDKListener.FAILED, "" + bean.getMessage());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        sdk.listener.onRoleData(LDSDKListener.FAILED, "" + throwable.getMessage());
    }
}
