/*
 * Login and binding response: the shared code and message plus a content part with the user id,
 * name, sid, binding state, third-party name and float mode.
 */
package com.abc.def.bean;

/**
 * 登录、绑定的返回
 */
public class LoginBean extends BaseBean {
    public ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Used with sid for the SDK User; the name there comes from the saved account instead of
         * userName.
         */
        public String userId;
        public String userName;
        /**
         * 登录令牌
         */
        public String sid;
        /**
         * 绑定类型，1 为未绑定
         */
        public int isBind;
        public String thirdName;
        /**
         * 悬浮窗模式，1 时显示悬浮窗
         */
        public int floatModel;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getSid() {
            return sid;
        }

        public int getIsBind() {
            return isBind;
        }

        public String getThirdName() {
            return thirdName;
        }

        public int getFloatModel() {
            return floatModel;
        }
    }
}
