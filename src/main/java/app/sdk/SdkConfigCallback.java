/*
 * Finishes SDK init from the config reply. On code 200 it applies the config, sets LDSDK.INIT_FLAG
 * and reports onInit success to the game with the app id and channel name. It then prepares the
 * shared PaymentManager with the activity, a poll task and a new IabHelper built from the app key.
 * Last, it binds the Google Play billing service, whose connection hands the result to an
 * IabSetupListener; if no service matches the bind intent, that listener gets a failed result at
 * once. Any other code, or a network error, reports onInit FAILED with an empty MhtConfigBan.
 */
package app.sdk;

import app.billing.AppHelper;
import app.billing.BillingServiceConnection;
import app.billing.OperationResult;
import app.billing.OrderPollTask;
import app.net.http.HttpCallback;
import app.payment.ApiConfig;
import app.payment.IabSetupListener;
import app.payment.PaymentManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.ConfigBean;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.googlepay.IabHelper;
import com.abc.def.utils.SDKLogger;

import java.util.List;

/**
 * fetchConfig 回调：
 *  - 成功 code=200：applyConfig，标记 INIT_FLAG，触发 listener.onInit(1, ...)，
 *    并初始化 PaymentManager，绑定 Google 内购服务
 *  - 失败：调用 listener.onInit(0, ...)
 */
public class SdkConfigCallback extends HttpCallback<Object> {

    public final LDSDK sdk;
    public final Activity activity;

    public SdkConfigCallback(LDSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        ConfigBean bean = (ConfigBean) o;
        if (bean.getCode() == 200) {
            sdk.applyConfig(bean);
            // The flag is set before onInit, so code run from the game's callback already sees it
            // as 1.
            LDSDK.INIT_FLAG = 1;

            MhtConfigBan config = new MhtConfigBan();
            config.setMhtAppId(ApiConfig.appId);
            config.setMhtChannelName(AppHelper.getString(activity, "mht_channel_id"));
            sdk.listener.onInit(LDSDKListener.SUCCESS, config, "Init Success");

            PaymentManager paymentManager = PaymentManager.getInstance();
            // The activity must be set first, because the poll task and the IabHelper below are
            // built from paymentManager.activity.
            paymentManager.activity = activity;
            paymentManager.pollRunnable = new OrderPollTask(paymentManager.activity);
            paymentManager.iabHelper = new IabHelper(paymentManager.activity, ApiConfig.appKey);

            // 启动 IAB 初始化：绑定 Google Play 内购服务
            IabHelper iabHelper = paymentManager.iabHelper;
            IabSetupListener setupListener = new IabSetupListener(paymentManager);
            iabHelper.a();
            if (iabHelper.a_5) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            iabHelper.c("Starting in-app billing setup.");
            iabHelper.k = new BillingServiceConnection(iabHelper, setupListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // The intent is pinned to the Play Store package, so only its billing service can
            // match; on a device without that service the list is empty.
            List<ResolveInfo> services = iabHelper.i.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                // BIND_AUTO_CREATE starts the service if needed. The setup result arrives later
                // through the BillingServiceConnection, not from this call.
                iabHelper.i.bindService(intent, iabHelper.k, Context.BIND_AUTO_CREATE);
            } else {
                // With no matching service, the setup listener is called directly with result code
                // 3 and only logs the failure, while init has already been reported as successful.
                setupListener.a(new OperationResult(3, "Billing service unavailable on device."));
            }
        } else {
            // The server message is shown only when it is non-empty, but onInit receives it even
            // when it is null.
            if (bean.getMessage() != null && bean.getMessage().length() > 0) {
                AppHelper.showMessage(activity, bean.getCode(), bean.getMessage());
            }
            sdk.listener.onInit(LDSDKListener.FAILED, new MhtConfigBan(), bean.getMessage());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        SDKLogger.i("获取配置参数失败 " + throwable.getMessage());
        Toast.makeText(activity,
                AppHelper.getString(activity, "mht_network_err"),
                Toast.LENGTH_SHORT).show();
        // On a network failure the toast shows a generic network error, and the game gets the
        // throwable's message, or "null" if it has none.
        sdk.listener.onInit(LDSDKListener.FAILED, new MhtConfigBan(), "" + throwable.getMessage());
    }
}
