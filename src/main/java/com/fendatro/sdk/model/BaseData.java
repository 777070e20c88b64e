/*
 * Serializable base that response models such as ExtLoginResult and FastRegResult extend, each
 * adding its own info field.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * 服务器回包的公共部分：{"ret":1,"msg":"..."}。
 */
public class BaseData implements Serializable {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
