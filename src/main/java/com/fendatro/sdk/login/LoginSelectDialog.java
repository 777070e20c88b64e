/*
 * Shows a login chooser whose provider buttons appear only when the matching meta-data key is set
 * in the manifest. onCreateView resolves each button's resource id, hides unconfigured buttons and
 * records the ids. onClick closes the dialog and dispatches by id: OauthCheckUtil with
 * LOGIN_TYPE_WX or LOGIN_TYPE_QQ, TabTabCheckUtil, DouYinLoginCheckUtil, or the account login
 * dialog.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendatro.sdk.douyin.DouYinLoginCheckUtil;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by LoginControl.diapatch (by class name) when a provider is configured and no
 * auto-login is saved: one button per configured provider, and one for the account login dialog.
 */
public class LoginSelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Resource ids kept so onClick can compare them with the clicked view's id; they stay 0 until
     * onCreateView runs.
     */
    private int wxId;
    private int qqId;
    private int taptapId;
    private int douyinId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_dialog_login_select"), container, false);
        wxId = setUpButton(view, "fendatro_btn_login_wx", "FENDATRO_WXAPPID");
        qqId = setUpButton(view, "fendatro_btn_login_qq", "FENDATRO_QQAPPID");
        taptapId = setUpButton(view, "fendatro_btn_login_taptap", "FENDATRO_TABTAB_CLIENT_ID");
        douyinId = setUpButton(view, "fendatro_btn_login_douyin", "FENDATRO_DOUYIN_CLIENT_KEY");
        setUpButton(view, "fendatro_btn_login_account", null);
        return view;
    }

    /**
     * A provider's button shows only when its meta-data key is set.
     */
    private int setUpButton(View root, String idName, String metaKey) {
        int id = RUtils.addRInfo("id", idName);
        View button = root.findViewById(id);
        // A null metaKey marks the account button, which is always shown. Every button gets the
        // click listener, hidden ones included.
        if (metaKey != null && TextUtils.isEmpty(CommonUtils.getStringFromMateData(getActivity(), metaKey))) {
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(this);
        // The id is returned even for a hidden button; a GONE view receives no clicks.
        return id;
    }

    @Override
    public void onClick(View v) {
        // The activity is taken before dismissing, so the login calls below still have it while
        // the dialog goes away.
        Activity activity = getActivity();
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == wxId) {
            OauthCheckUtil.getInstance().login(activity, OauthCheckUtil.LOGIN_TYPE_WX);
        } else if (id == qqId) {
            OauthCheckUtil.getInstance().login(activity, OauthCheckUtil.LOGIN_TYPE_QQ);
        } else if (id == taptapId) {
            TabTabCheckUtil.getInstance().login(activity);
        } else if (id == douyinId) {
            DouYinLoginCheckUtil.getInstance().login(activity);
        } else {
            // Any id not matched above, which among the five buttons can only be the account
            // button, opens LoginDialog on the account page.
            Map<String, String> map = new HashMap<>();
            map.put("type", LoginControl.PAGE_LOGIN_ACCOUNT);
            LoginControl.getInstance().openLoginDialog(activity, "com.fendatro.sdk.login.LoginDialog", "logindialog", map);
        }
    }
}
