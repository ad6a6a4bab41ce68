/*
 * Public fields carry one payment from the game to the order step; each field has a getter, and
 * only sdkOrderId also has a setter.
 */
package com.abc.def.model;

/**
 * 支付信息，由游戏填写；sdkOrderId 由下单结果填入
 */
public class Payment {
    public String productId;
    public String productName;
    /**
     * 价格（美元）
     */
    public double price;
    public String notifyUrl;
    public String ext1;
    public String ext2;
    /**
     * Stays null until setSdkOrderId is called, since no constructor sets it.
     */
    public String sdkOrderId;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }
}
