/*
 * Implementers must provide both methods; neither takes arguments nor returns a value.
 */
package com.fendatro.sdk.dialog.callback;

/**
 * 自动登录倒计时的回调：倒计时结束登录，或点击切换账号
 */
public interface SwiAccountCallBack {
    public void timeOutLogin();

    public void swiAccount();
}
