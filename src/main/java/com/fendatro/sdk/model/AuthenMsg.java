/*
 * Implementers expose the pop flag as an int rather than a boolean.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 回包中携带的实名提示：是否弹出、提示内容、按钮。
 */
public interface AuthenMsg {
    int getIs_sm_pop();

    String getSm_message();

    List<String> getSm_buttons();
}
