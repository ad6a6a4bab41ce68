/*
 * Singleton entry point through which a host game initializes, logs in, pays, reports roles and
 * events, and tears down, with results returned through the registered LDSDKListener. initSDK
 * takes the Application and starts AppsFlyer, Adjust and the OAID helper. init takes an Activity:
 * it reads the app and channel ids from resources, sets up Facebook login and analytics, and then
 * either activates the device or fetches the remote config. Each server call fills a map, adds a
 * sign computed over that map, posts it through HttpRequestBuilder and hands the reply to a
 * callback class. The static INIT_FLAG gates the calls, user holds the logged-in account, and
 * destroy clears this singleton along with the payment, Facebook and analytics singletons.
 */
package com.abc.def;

import app.billing.AppHelper;
import app.device.DeviceKeyUtils;
import app.device.OaidListener;
import app.net.http.HttpRequestBuilder;
import app.net.http.RequestParams;
import app.payment.AnalyticsTracker;
import app.payment.ApiConfig;
import app.payment.FacebookLoginCallback;
import app.payment.FacebookManager;
import app.payment.OrderCallback;
import app.payment.PaymentManager;
import app.sdk.AppsFlyerListener;
import app.sdk.ChannelConfigCallback;
import app.sdk.CustomEventCallback;
import app.sdk.DeviceIdListener;
import app.sdk.NoopCallback;
import app.sdk.RoleDataCallback;
import app.sdk.SdkBinding;
import app.sdk.SdkConfigCallback;
import app.account.AutoLoginView;
import app.account.LoginChooseView;
import app.view.ViewUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.abc.def.bean.BaseBean;
import com.abc.def.bean.ConfigBean;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.bean.OrderBean;
import com.abc.def.compon.Floating;
import com.abc.def.googlepay.IabBroadcastReceiver;
import com.abc.def.googlepay.IabHelper;
import com.abc.def.model.Payment;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.utils.SDKLogger;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.appsflyer.AppsFlyerLib;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class LDSDK {
    /**
     * Shared initialization state: init returns at once while it is 1, and pay, login and
     * submitRoleData report "Not init" while it is 0. This class only reads it.
     */
    public static int INIT_FLAG = 0;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile LDSDK instance;


    /**
     * Receives every result callback. It is set by init and cleared by destroy, and pay, login,
     * logout, submitRoleData and logCustomeEvent call it without a null check, so it must be set
     * before they run.
     */
    public LDSDKListener listener;

    /**
     * Loads the OAID library entry point with the Application so that initSDK can later use
     * MdidSdkHelper; any exception is printed and swallowed.
     */
    public void attachBaseContext(Application application) {
        try {
            JLibrary.InitEntry(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored OAID, or "" when it is null or empty, so request maps get a string rather
     * than null.
     */
    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return "";
    }

    /**
     * Current account: pay, login and submitRoleData treat a non-null user whose sid is not "" as
     * logged in.
     */
    public User user;
    public String oaid;
    /**
     * Assigned at the end of initSDK; newRoleTutorial and reportStatistic dereference it, so
     * initSDK must run before them.
     */
    public Application application;

    /**
     * The unsynchronized read skips the lock once an instance exists, and the second check inside
     * the lock stops two threads from each creating one. destroy sets instance to null, so the
     * next call builds a fresh object with no listener or user.
     */
    public static LDSDK getInstance() {
        if (instance == null) {
            synchronized(LDSDK.class) {
                if (instance == null) {
                    instance = new LDSDK();
                }
            }
        }
        return instance;
    }



    // 初始化方法
    public final void init(Activity activity, LDSDKListener listener) {
        // Once the flag is 1, a later init does nothing, and it does not even replace the
        // listener.
        if (INIT_FLAG == 1) {
            return;
        } else {
            this.listener = listener;
            ApiConfig.appId = AppHelper.getString(activity, "mht_app_id");
            ApiConfig.channelId = AppHelper.getString(activity, "mht_channel_id");
            // Both resource ids must be non-empty; if either is empty, none of the Facebook,
            // analytics or server setup runs.
            if (!AppHelper.isEmpty(ApiConfig.appId) && !AppHelper.isEmpty(ApiConfig.channelId)) {
                FacebookManager facebookManager = FacebookManager.getInstance();
                facebookManager.activity = activity;
                // The Facebook SDK is initialized on the application context. Its callback manager
                // is stored in FacebookManager so that activityResult can forward results to it,
                // and LoginManager results go to FacebookLoginCallback.
                FacebookSdk.sdkInitialize(facebookManager.activity.getApplicationContext());
                AppEventsLogger.activateApp(facebookManager.activity.getApplication());
                facebookManager.callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                LoginManager.getInstance().registerCallback(facebookManager.callbackManager, new FacebookLoginCallback(facebookManager));
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                tracker.activity = activity;
                tracker.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                tracker.facebookLogger = AppEventsLogger.newLogger(activity);
                String operator;
                // An empty saved channelId in the "config" preferences means this device has not
                // been activated yet, so device identifiers are posted to the activation URL and
                // ChannelConfigCallback handles the reply. Otherwise the saved channelId replaces
                // the resource value and the config is fetched directly.
                if ("".equals(activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("channelId", ""))) {
                    Map params = new HashMap();
                    params.put("appId", ApiConfig.appId);
                    params.put("channelId", ApiConfig.channelId);
                    params.put("imei", AppHelper.getImei(activity));
                    params.put("androidId", AppHelper.getAndroidId(activity));
                    params.put("mac", AppHelper.getMacAddress(activity));
                    params.put("model", AppHelper.getDeviceModel());
                    params.put("packName", activity.getPackageName());
                    params.put("systemVersion", AppHelper.getSystemVersion());
                    String model = Build.MODEL;
                    String deviceType;
                    // A null Build.MODEL becomes "", so the map and its signature always get a
                    // string.
                    if (model == null) {
                        deviceType = "";
                    } else {
                        deviceType = model;
                    }
                    params.put("deviceType", deviceType);
                    params.put("oaid", getInstance().getOaid());
                    params.put("openUDID", AppHelper.hash(DeviceKeyUtils.getKey(activity)));
                    // The sign is computed over the map as filled so far, which is why it is put
                    // last; a key added after it would not be part of the signed content.
                    params.put("sign", AppHelper.sign(params));
                    HttpRequestBuilder request = HttpRequestBuilder.create().url(ApiConfig.deviceActiveUrl);
                    RequestParams requestParams = request.params;
                    requestParams.params = params;
                    // The activation reply is read as a raw String, unlike the config reply, which
                    // is parsed as ConfigBean.
                    requestParams.responseType = String.class;
                    request.post(new ChannelConfigCallback(this, activity));
                } else {
                    ApiConfig.channelId = activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("channelId", "");
                    this.fetchConfig(activity);
                }

                // Device model, OS version and carrier are logged as analytics events on every
                // init that passes the id check, whether activation ran or not.
                AnalyticsTracker modelTracker = AnalyticsTracker.getInstance();
                String systemModel = Build.MODEL;
                String systemModelValue;
                if (systemModel == null) {
                    systemModelValue = "";
                } else {
                    systemModelValue = systemModel;
                }

                modelTracker.logEvent("systemModel", systemModelValue);
                AnalyticsTracker.getInstance().logEvent("phoneRelease", AppHelper.getSystemVersion());
                AnalyticsTracker operatorTracker = AnalyticsTracker.getInstance();
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                boolean simReady;
                // Without a ready SIM the operator is logged as "", and with a SIM but mobile data
                // off it is logged as "no_network".
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    simReady = true;
                } else {
                    simReady = false;
                }

                if (simReady) {
                    boolean mobileDataEnabled;
                    try {
                        // getMobileDataEnabled is reached by reflection; any failure, including a
                        // missing method, counts as mobile data off.
                        Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
                        method.setAccessible(true);
                        mobileDataEnabled = (Boolean) method.invoke(activity.getSystemService(Context.CONNECTIVITY_SERVICE));
                    } catch (Throwable throwable) {
                        Log.d("isMobileDataEnabled", "Check mobile data encountered exception");
                        mobileDataEnabled = false;
                    }

                    if (!mobileDataEnabled) {
                        operator = "no_network";
                    } else {
                        // Map the SIM operator code to a carrier name
                        String simOperator = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
                        // The operator string is tested against three fixed code sets in turn,
                        // giving CUCC, CMCC or CTCC, and any other value, including "", gives
                        // "unknow". For example, "46002" fails the first set, matches the second
                        // and logs CMCC.
                        if (!"46001".equals(simOperator) && !"46006".equals(simOperator) && !"46009".equals(simOperator)) {
                            if (!"46000".equals(simOperator) && !"46002".equals(simOperator) && !"46004".equals(simOperator) && !"46007".equals(simOperator)) {
                                if (!"46003".equals(simOperator) && !"46005".equals(simOperator) && !"46011".equals(simOperator)) {
                                    operator = "unknow";
                                } else {
                                    operator = "CTCC";
                                }
                            } else {
                                operator = "CMCC";
                            }
                        } else {
                            operator = "CUCC";
                        }
                    }
                } else {
                    operator = "";
                }

                operatorTracker.logEvent("operator", operator);
                AnalyticsTracker.getInstance().trackAdjustInit();
            } else {
                // Missing ids are reported with the current INIT_FLAG value as the flag and an
                // empty MhtConfigBan.
                this.listener.onInit(INIT_FLAG, new MhtConfigBan(), "Init params missing");
            }

        }
    }

    /**
     * Posts the signed app and channel ids to the config URL; the reply is parsed as ConfigBean,
     * the type that applyConfig reads.
     */
    public final void fetchConfig(Activity activity) {
        Map params = new HashMap();
        params.put("appId", ApiConfig.appId);
        params.put("channelId", ApiConfig.channelId);
        params.put("sign", AppHelper.sign(params));
        HttpRequestBuilder request = HttpRequestBuilder.create().url(ApiConfig.configUrl);
        RequestParams requestParams = request.params;
        requestParams.params = params;
        requestParams.responseType = ConfigBean.class;
        request.post(new SdkConfigCallback(this, activity));
    }

    /**
     * Copies four values from the config content into ApiConfig statics; both bean and its content
     * must be non-null.
     */
    public final void applyConfig(ConfigBean bean) {
        // Each content getter fills the ApiConfig field on the same line; appKey takes the public
        // key.
        ApiConfig.fbPageId = bean.getContent().getPageId();
        ApiConfig.fbPageName = bean.getContent().getPageName();
        ApiConfig.appKey = bean.getContent().getPublicKey();
        ApiConfig.shareUrl = bean.getContent().getShareUrl();
    }



    /**
     * Releases state in order: user and listener, the Facebook callback manager, the billing
     * receiver and helper, the analytics loggers, the floating view, and finally this singleton.
     * Each manager's static instance is nulled, so its getInstance builds a new one next time.
     */
    public final void destroy() {
        this.user = null;
        this.listener = null;
        FacebookManager.getInstance().callbackManager = null;
        FacebookManager.instance = null;
        PaymentManager paymentManager = PaymentManager.getInstance();
        IabBroadcastReceiver broadcastReceiver = paymentManager.broadcastReceiver;
        // The receiver and the billing helper are released only when present, so destroy also
        // works when billing was never set up.
        if (broadcastReceiver != null) {
            paymentManager.activity.unregisterReceiver(broadcastReceiver);
            paymentManager.broadcastReceiver = null;
        }
        IabHelper iabHelper = paymentManager.iabHelper;
        if (iabHelper != null) {
            iabHelper.c();
            paymentManager.iabHelper = null;
        }
        paymentManager.purchaseListener = null;
        PaymentManager.instance = null;
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.firebaseAnalytics = null;
        tracker.facebookLogger = null;
        AnalyticsTracker.instance = null;
        Floating.getInstance().destroyFloat();
        instance = null;
    }

    /**
     * Forwards each activity result first to the Facebook callback manager, which init creates and
     * destroy clears, and then to the payment manager.
     */
    public final void activityResult(int requestCode, int resultCode, Intent data) {
        FacebookManager.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        PaymentManager.getInstance().handlePurchaseResult(requestCode, resultCode, data);
    }

    public final void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10009 is handled, and only the first result is checked.
        if (requestCode == 10009) {
            // On grant, the permission request stored in AppHelper is issued again with its saved
            // activity, permissions and code; on refusal a long toast shows the refusal text.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppHelper.requestPermission(AppHelper.activity, AppHelper.permissions, AppHelper.requestCode);
            } else {
                Activity permissionActivity = AppHelper.activity;
                Toast.makeText(permissionActivity, AppHelper.getString(permissionActivity, "mht_reg_pwd_save_refuse_permission"), Toast.LENGTH_LONG).show();
            }
        }
    }

    public LDSDKListener getListener() {
        return this.listener;
    }

    public User getUser() {
        return this.user;
    }

    /**
     * Passes each activity's pause and resume to Adjust for session tracking, and ignores the
     * other lifecycle events.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public AdjustLifecycleCallbacks(DeviceIdListener listener) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}
    }
    /**
     * Application-level setup: starts AppsFlyer with the id from resources and sends "mht_init_a",
     * starts Adjust in production with logging suppressed, requests the Google ad id for
     * DeviceIdListener, and starts the OAID helper. Exceptions from the OAID step are swallowed,
     * so the application is still stored afterwards.
     */
    public void initSDK(final Application application) {
        AppsFlyerListener appsFlyerListener = new AppsFlyerListener(this);
        String uid = AppHelper.getString(application.getApplicationContext(),"mht_appsflyer_id");
        SDKLogger.i("appsflyerId:"+uid);
        AppsFlyerLib.getInstance().init(uid, appsFlyerListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(application);
        Context applicationContext = application.getApplicationContext();
        AppsFlyerLib.getInstance().trackEvent(applicationContext.getApplicationContext(), "mht_init_a", null);

        // ApiConfig.adjustAppToken is read here, so it has to be set before initSDK runs.
        AdjustConfig config = new AdjustConfig(application.getApplicationContext(), ApiConfig.adjustAppToken, "production");
        config.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(config);
       application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks(null));

        Adjust.getGoogleAdId(application, new DeviceIdListener(this));
        try {
            OaidListener oaidListener = new OaidListener(new SdkBinding(this));
            System.currentTimeMillis();
            int result = MdidSdkHelper.InitSdk(application, true, oaidListener);
            System.currentTimeMillis();
            Log.d(OaidListener.class.getSimpleName(), "return value: " + String.valueOf(result));
        }catch (Exception exception){

        }


        // application is assigned only after all setup, and newRoleTutorial and reportStatistic
        // depend on it.
        this.application = application;

    }

    /**
     * Creates a server order before billing. It requires INIT_FLAG other than 0 and a user whose
     * sid is not "", then stores the activity and payment in PaymentManager and posts the signed
     * order data, with OrderCallback receiving the reply as OrderBean. Only "" fails the sid test,
     * so a null sid passes it.
     */
    public final void pay(final Activity activity, Payment payment) {
        StringBuilder logBuilder = ViewUtils.newStringBuilder(" jine:");
        logBuilder.append(Double.parseDouble("0.99"));
        Log.i("ldsdk_pay_test", logBuilder.toString());
        if (INIT_FLAG == 0) {
            this.listener.onPay(LDSDKListener.FAILED, "Not init");
        } else {
            User currentUser = this.user;
            if (currentUser != null && !"".equals(currentUser.getSid())) {
                PaymentManager paymentManager = PaymentManager.getInstance();
                paymentManager.activity = activity;
                paymentManager.payment = payment;
                HttpRequestBuilder request = HttpRequestBuilder.create().url(ApiConfig.googleOrderNoUrl);
                Payment order = paymentManager.payment;
                Map params = new HashMap();
                params.put("userId", getInstance().getUser().getUserId());
                params.put("productId", order.getProductId());
                params.put("orderDetail", order.getProductName());
                params.put("payMoney", order.getPrice());
                params.put("notifyUrl", order.getNotifyUrl());
                params.put("consumerId", order.getExt1());
                params.put("consumerName", order.getExt2());
                params.put("appId", ApiConfig.appId);
                params.put("channelId", ApiConfig.channelId);
                params.put("imei", AppHelper.getImei(paymentManager.activity));
                params.put("androidId", AppHelper.getAndroidId(paymentManager.activity));
                params.put("mac", AppHelper.getMacAddress(paymentManager.activity));
                params.put("model", AppHelper.getDeviceModel());
                params.put("packName", paymentManager.activity.getPackageName());
                params.put("language", AppHelper.getLanguage(paymentManager.activity));
                // sdkVersion is a fixed string sent with every order.
                params.put("sdkVersion", "1.1.4");
                params.put("sign", AppHelper.sign(params));
                RequestParams requestParams = request.params;
                requestParams.params = params;
                requestParams.responseType = OrderBean.class;
                request.post(new OrderCallback(paymentManager));
            } else {
                this.listener.onPay(LDSDKListener.FAILED, "Not login");
            }
        }
    }

    /**
     * Logs the event to analytics and reports success to the listener at once, then sends a server
     * statistic only when a user is set; any exception from that report is swallowed.
     */
    public final void logCustomeEvent(String eventName, String eventValue, String eventMode) {
        AnalyticsTracker.getInstance().logEventWithMode(eventName, eventValue, eventMode);
        this.listener.onCustomEvent(true);

        try {
            if (LDSDK.getInstance().getUser() != null) {
                this.reportStatistic(eventName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts tutorial data (server, role, network type, user and app version) to the guild URL. It
     * needs initSDK to have set application and needs a logged-in user, since both are
     * dereferenced without checks.
     */
    public final void newRoleTutorial(String eventName, String guildStartTime, String guildEndTime, String serverId, String serverName, String roleName, String roleId) {
        Map params = new HashMap();
        params.put("eventName", eventName);
        params.put("guildStartTime", guildStartTime);
        params.put("guildEndTime", guildEndTime);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        ConnectivityManager connectivityManager = (ConnectivityManager) this.application.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        String networkType;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Any other type, no connection or no ConnectivityManager gives null.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // networkType starts as the subtype name so that the default branch can test
                    // it. For example, an LTE subtype becomes "4G", and an unlisted subtype named
                    // "WCDMA" becomes "3G".
                    networkType = networkInfo.getSubtypeName();
                    // Subtypes are grouped into 2G, 3G and 4G. An unlisted subtype keeps its
                    // subtype name, unless that name is TD-SCDMA, WCDMA or CDMA2000, which count
                    // as 3G.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4G";
                            break;
                        default:
                            if (networkType.equalsIgnoreCase("TD-SCDMA") || networkType.equalsIgnoreCase("WCDMA") || networkType.equalsIgnoreCase("CDMA2000")) {
                                networkType = "3G";
                            }
                    }
                } else {
                    networkType = null;
                }
            } else {
                networkType = null;
            }
        } else {
            networkType = null;
        }

        params.put("networkType", networkType);
        params.put("roleName", roleName);
        params.put("roleId", roleId);
        params.put("userId", getInstance().getUser().getUserId());
        params.put("userName", getInstance().getUser().getUserName());
        StringBuilder versionBuilder = new StringBuilder();
        Context applicationContext = this.application.getApplicationContext();

        // versionCode falls back to 0 if the package lookup fails, and appending "" turns the int
        // into the string sent, so 12 becomes "12".
        int versionCode;
        try {
            versionCode = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 0;
        }

        versionBuilder.append(versionCode).append("");
        params.put("appVersion", versionBuilder.toString());
        params.put("appId", ApiConfig.appId);
        params.put("sign", AppHelper.sign(params));
        HttpRequestBuilder request = HttpRequestBuilder.create().url(ApiConfig.guildUrl);
        RequestParams requestParams = request.params;
        requestParams.params = params;
        requestParams.responseType = BaseBean.class;
        // The reply is parsed as BaseBean and passed to NoopCallback.
        request.post(new NoopCallback(this));
    }

    /**
     * Starts the login UI. If a user whose sid is not "" is already set, it returns without any
     * callback. Otherwise it stores a new User and shows AutoLoginView when a saved account
     * exists, or LoginChooseView when none does.
     */
    public final void login(Activity activity) {
        if (INIT_FLAG == 0) {
            this.listener.onLogin(LDSDKListener.FAILED, null, "Not init");
        } else {
            User currentUser = this.user;
            if (currentUser != null && !"".equals(currentUser.getSid())) {
                return;
            }

            this.user = new User();
            FacebookManager facebookManager = FacebookManager.getInstance();
            facebookManager.activity = activity;


            UserAccount account = AppHelper.getUserAccount(activity);
            // 是否存在用户信息 存在用用户信息登录
            if (account != null) {
                new AutoLoginView(activity, account);
            } else {
                // 登陆主界面
                new LoginChooseView(activity);
            }

        }
    }

    /**
     * Ends tracking with Adjust, clears the user and the floating view, and then reports success
     * to the listener.
     */
    public final void logout() {
        AnalyticsTracker.getInstance().trackAdjustLogout();
        this.setUser(null);
        Floating.getInstance().destroyFloat();
        this.listener.onLogout(true);
    }

    /**
     * Checks run in order: not initialized, then not logged in, then missing data. Zone and role
     * names must be non-empty and roleLevel at least 0, while roleId is not checked; for example,
     * roleLevel -1 reports "RoleData params missing" even when the user is logged in.
     */
    public final void submitRoleData(String zoneName, String roleName, int roleLevel, String roleId) {
        if (INIT_FLAG == 0) {
            this.listener.onRoleData(LDSDKListener.FAILED, "Not init");
            return;
        }
        User currentUser = this.user;
        if (currentUser != null && !"".equals(currentUser.getSid())) {
            if (!AppHelper.isEmpty(zoneName) && !AppHelper.isEmpty(roleName) && roleLevel >= 0) {
                Map params = new HashMap();
                params.put("userId", this.user.getUserId());
                params.put("zoneName", zoneName);
                params.put("roleName", roleName);
                params.put("roleLevel", roleLevel);
                params.put("roleId", roleId);
                params.put("appId", ApiConfig.appId);
                params.put("channelId", ApiConfig.channelId);
                params.put("sign", AppHelper.sign(params));
                HttpRequestBuilder request = HttpRequestBuilder.create().url(ApiConfig.roleDataUrl);
                RequestParams requestParams = request.params;
                requestParams.params = params;
                requestParams.responseType = BaseBean.class;
                request.post(new RoleDataCallback(this));
                return;
            }
            this.listener.onRoleData(LDSDKListener.FAILED, "RoleData params missing");
            return;
        }
        this.listener.onRoleData(LDSDKListener.FAILED, "Not login");
    }

    /**
     * Reports a named statistic. mhtUserId is "" when there is no user, cid comes from the
     * "config" preferences with "" as the default, the one channel id fills both channel fields,
     * and deviceType carries the system version.
     */
    public final void reportStatistic(String statisticsName) {
        Map params = new HashMap();
        params.put("statisticsName", statisticsName);
        User currentUser = this.user;
        params.put("mhtUserId", currentUser == null ? "" : currentUser.getUserId());
        params.put("appId", ApiConfig.appId);
        params.put("channelOneId", ApiConfig.channelId);
        params.put("channelTwoId", ApiConfig.channelId);
        params.put("cid", this.application.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("cId", ""));
        params.put("openudId", AppHelper.hash(DeviceKeyUtils.getKey(this.application.getApplicationContext())));
        params.put("deviceType", AppHelper.getSystemVersion());
        params.put("sign", AppHelper.sign(params));
        HttpRequestBuilder request = HttpRequestBuilder.create().url(ApiConfig.pointUrl);
        RequestParams requestParams = request.params;
        requestParams.params = params;
        requestParams.responseType = BaseBean.class;
        request.post(new CustomEventCallback(this));
    }



    public void setUser(User user) {
        this.user = user;
    }
}
