/*
 * Immutable pair of channel id and info text, set once through the constructor.
 */
package com.fendatro.sdk.model;

/**
 * 渠道扩展信息，交给游戏的 SDKCallBack.onExtension。
 */
public class ExtensionBean {
    private String channelId;
    private String info;

    public ExtensionBean(String channelId, String info) {
        this.channelId = channelId;
        this.info = info;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getInfo() {
        return info;
    }
}
