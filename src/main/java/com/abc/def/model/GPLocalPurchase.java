/*
 * Holds one Google purchase kept on the device until the server confirms it: the SDK order id, the
 * purchase data and its signature, as public fields with plain accessors.
 */
package com.abc.def.model;

/**
 * 本地保存的、服务端尚未确认的 Google 购买
 */
public class GPLocalPurchase {
    public String sdkOrderId;
    public String purchaseData;
    public String dataSignature;

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }
}
