/*
 * Base of the response beans; the callbacks read its code and message through the getters.
 */
package com.abc.def.bean;

/**
 * 服务端返回的公共部分：code 为 200 时成功，message 为服务端提示
 */
public class BaseBean {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
