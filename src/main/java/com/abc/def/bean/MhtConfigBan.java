/*
 * Plain holder of an app id and a channel name; GameActivity.onInit logs the app id.
 */
package com.abc.def.bean;

/**
 * 初始化结果中交给游戏的配置
 */
public class MhtConfigBan {
    public String mhtAppId;
    public String mhtChannelName;

    public String getMhtAppId() {
        return mhtAppId;
    }

    public String getMhtChannelName() {
        return mhtChannelName;
    }

    public void setMhtAppId(String mhtAppId) {
        this.mhtAppId = mhtAppId;
    }

    public void setMhtChannelName(String mhtChannelName) {
        this.mhtChannelName = mhtChannelName;
    }
}
