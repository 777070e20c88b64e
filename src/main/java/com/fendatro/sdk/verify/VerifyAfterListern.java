/*
 * Receives the result of VerificationCodeManager: one of the two methods is called when either
 * dialog button is tapped.
 */
package com.fendatro.sdk.verify;

/**
 * 验证码校验结果
 */
public interface VerifyAfterListern {
    public void verifySuccessfully();

    public void verificationFailed();
}
