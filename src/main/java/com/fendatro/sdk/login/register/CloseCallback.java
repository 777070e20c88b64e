/*
 * Single callback, onClosed, taking no arguments and returning nothing.
 */
package com.fendatro.sdk.login.register;

public interface CloseCallback {
    void onClosed();
}
