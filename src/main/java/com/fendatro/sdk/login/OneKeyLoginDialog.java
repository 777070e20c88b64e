/*
 * Offers two buttons. One hands login to PhoneCheckUtil; the other opens LoginDialog on the
 * account page through LoginControl. Each button closes this dialog first, after taking the
 * activity, so the follow-up still has a context.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by LoginControl.diapatch (by class name) when one-click login is offered: logs in with
 * this phone's number through PhoneCheckUtil, or opens the account login dialog.
 */
public class OneKeyLoginDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain both button ids; a null from findViewById would fail at
        // setOnClickListener.
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_one_key_login"), container, false);
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_one_key_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before dismissAllowingStateLoss, so the activity is in hand before the
                // fragment starts leaving.
                Activity activity = getActivity();
                dismissAllowingStateLoss();
                PhoneCheckUtil.getInstance().login(activity);
            }
        });
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_other_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                dismissAllowingStateLoss();
                // The type entry tells LoginDialog which page to open, the same value
                // LoginSelectDialog sends.
                Map<String, String> map = new HashMap<>();
                map.put("type", LoginControl.PAGE_LOGIN_ACCOUNT);
                LoginControl.getInstance().openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", map);
            }
        });
        return view;
    }
}
