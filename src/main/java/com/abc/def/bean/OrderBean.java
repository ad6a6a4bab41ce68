/*
 * Adds to the shared code and message a content part holding a single order number text.
 */
package com.abc.def.bean;

/**
 * 下单的返回：SDK 订单号
 */
public class OrderBean extends BaseBean {
    public ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        public String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
