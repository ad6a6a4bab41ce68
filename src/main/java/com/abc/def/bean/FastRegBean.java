/*
 * Adds to the shared code and message a content part holding a user name and password.
 */
package com.abc.def.bean;

/**
 * 快速注册的返回：服务端给出的账号和密码
 */
public class FastRegBean extends BaseBean {
    public ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        public String userName;
        public String passWord;

        public String getUserName() {
            return userName;
        }

        public String getPassWord() {
            return passWord;
        }
    }
}
