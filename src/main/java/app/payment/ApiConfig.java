/*
 * Holds the SDK's server endpoints and app settings as mutable static strings. Every endpoint
 * except protocolUrl is baseUrl plus a path, concatenated once when the class is initialized, so
 * assigning baseUrl later leaves the derived URLs unchanged; only the system property read at
 * initialization moves them.
 */
package app.payment;

public class ApiConfig {
    //基础URL; the system property ldsdk.baseUrl points a run at another server
    public static String baseUrl = System.getProperty("ldsdk.baseUrl", "https://api.publisher.example/interface/");

    //客户端设备激活
    public static String deviceActiveUrl = baseUrl + "platfrom/device/active";
    //配置
    public static String configUrl = baseUrl + "platfrom/center/config";
    //登录
    public static String loginUrl = baseUrl + "user-login/login";
    //注册
    public static String registerUrl = baseUrl + "user-regist/regist";
    //绑定
    public static String bindAccountUrl = baseUrl + "user-login/bind";
    //修改密码
    public static String updatePasswordUrl = baseUrl + "platfrom/update/password";
    //上报用户角色数据
    public static String roleDataUrl = baseUrl + "user-app/roleData";
    //协议
    public static String protocolUrl = "https://www.publisher.example/protocol";
    //获取订单号
    public static String googleOrderNoUrl = baseUrl + "user-pay/google/getOrderNo";
    //google服务端支付签名校验
    public static String googleSignUrl = baseUrl + "user-pay/google/sign";
    //h5登录令牌
    public static String h5TokenUrl = baseUrl + "user-login/h5Token";

    //公会
    public static String guildUrl = baseUrl + "platfrom/guild";
    //积分中心
    public static String pointUrl = baseUrl + "platfrom/point";

    /**
     * appId and channelId start empty and are sent as-is in OrderPollTask's verification requests,
     * so a poll before they are assigned sends empty values.
     */
    public static String appId = "";
    //渠道ID
    public static String channelId = "";
    public static String appKey = "";
    public static String fbPageId = "";
    public static String fbPageName = "";
    public static String shareUrl = "";

    /**
     * Event tokens, one per tracked event such as login, register, revenue and pay; as static
     * non-final fields they can be reassigned at run time.
     */
    public static String adjustAppToken = "YOUR_SDK_KEY_1";
    public static String adjustInitToken = "YOUR_SDK_KEY_2";
    public static String adjustLogoutToken = "YOUR_SDK_KEY_3";
    public static String adjustLoginToken = "YOUR_SDK_KEY_4";
    public static String adjustRegisterToken = "YOUR_SDK_KEY_5";
    public static String adjustRevenueToken = "YOUR_SDK_KEY_6";
    public static String adjustPayToken = "YOUR_SDK_KEY_7";
    public static String adjustFbRegisterToken = "YOUR_SDK_KEY_8";
}
