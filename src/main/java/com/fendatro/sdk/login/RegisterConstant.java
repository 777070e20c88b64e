package com.fendatro.sdk.login;

public class RegisterConstant {
    // How the current account was registered, e.g. "mobile" after a phone-code login.
    public static String register_way = "";
}
