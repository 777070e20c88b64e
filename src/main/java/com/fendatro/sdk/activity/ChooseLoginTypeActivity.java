package com.fendatro.sdk.activity;

import android.app.DialogFragment;

/**
 * Named only by the unused ConnectSDK.tencentLoginNew, which adds it as a fragment under the
 * "logindialog" tag. LoginSelectDialog is the login-type choice in use.
 */
public class ChooseLoginTypeActivity extends DialogFragment {
}
