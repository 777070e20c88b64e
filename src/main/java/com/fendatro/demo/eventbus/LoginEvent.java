package com.fendatro.demo.eventbus;

/**
 * Posted to the login dialog: code 1 closes it, code 2 shows phone login again.
 */
public class LoginEvent {
    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
