package com.fendatro.sdk.net.http;

/**
 * SDK 保存的回调动作列表的元素类型（SDK.getCallbackActions），目前没有成员。
 */
public class CallbackAction {
}
