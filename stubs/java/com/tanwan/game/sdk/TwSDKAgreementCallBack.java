/*
 * Stand-in for the Tanwan channel SDK's agreement callback (see TwAPI.showAgreement).
 */
package com.tanwan.game.sdk;

public interface TwSDKAgreementCallBack {
    void onAccept();
}
