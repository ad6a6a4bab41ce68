/*
 * Callback interface through which LDSDK reports results to the host: int flags take FAILED (0) or
 * SUCCESS (1), and messages describe failures such as "Not init".
 */
package com.abc.def;

import com.abc.def.bean.MhtConfigBan;
import com.abc.def.model.User;

public interface LDSDKListener {
    int FAILED = 0;
    int SUCCESS = 1;
    void onInit(int flag, MhtConfigBan config, String message);

    void onLogin(int flag, User user, String message);

    void onLogout(boolean isSuccess);

    void onPay(int flag, String message);

    void onCustomEvent(boolean isSuccesss);

    void onRoleData(int flag, String message);

    void onRegister(int flag,String message);
}
