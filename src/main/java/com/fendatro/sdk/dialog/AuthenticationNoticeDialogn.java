/*
 * Shows a non-cancelable notice whose message and set of buttons come from server data: a
 * HeartBeat parsed from JSON or built from another response. The static show() filters that data,
 * then either creates a new dialog, refreshes the one already visible, or does nothing while
 * AuthenticationDialog is up. The static isShowing blocks duplicates and is cleared in onDismiss.
 * The tags in sm_buttons choose which of four buttons appear, and they decide whether a later
 * verification is forced. The verify button opens or retunes AuthenticationDialog; the logout
 * button reports logout and closes the related dialogs.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AuthenMsg;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.HeartBeat;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationNoticeDialogn extends BaseDialogFragment implements View.OnClickListener {
    Button btn_wait_autonym;
    Button btn_autonym;
    Button btn_submit_logout;
    Button btn_submit_close_dialog;
    ImageView fendatro_banner_title_close;
    TextView fendatro_txt_authentication_content;
    TextView fendatro_banner_title_center_tv;
    LinearLayout fendatro_tv_tips_button;
    //实名提示对话框是否正在显示
    private static boolean isShowing = false;
    /**
     * True when sm_buttons offers no way to postpone verification. It becomes the forcing
     * arguments passed to AuthenticationDialog.
     */
    private boolean isAuthenticationDialogForce;
    /**
     * Read only by the logout button.
     */
    private AuthenticationDialog.AuthenticationListener authenticationListener;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_authenticationnotice_n";
    }

    /**
     * 生成一个心跳模型
     */
    private static <T extends BaseData, D extends AuthenMsg> HeartBeat makeHeartBeat(T baseData, D authenMsg) {
        // Copies ret and msg from baseData, and the popup fields from authenMsg, into a new
        // HeartBeat so that both sources can go through show(). use_heart is not copied.
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(baseData.getRet());
        heartBeat.setMsg(baseData.getMsg());
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(authenMsg.getIs_sm_pop());
        infoBean.setSm_message(authenMsg.getSm_message());
        infoBean.setSm_buttons(authenMsg.getSm_buttons());
        heartBeat.setInfo(infoBean);
        return heartBeat;
    }

    /**
     * Returns nothing, unlike the JSON overload. AuthenticationDialog passes its FcmData as both
     * arguments.
     */
    public static <T extends BaseData, D extends AuthenMsg> void openFCM(Activity activity, T baseData, D data) {
        if (baseData == null || data == null) {
            return;
        }
        show(activity, makeHeartBeat(baseData, data));
    }

    /**
     * 启动实名逻辑
     *
     * @param activity 当前Activity
     * @param json     从服务器返回的实名相关数据
     * @return use_heart 不为 1 或数据为空、解析失败时返回 true
     */
    public static boolean openFCM(Activity activity, String json) {
        // Empty JSON shows nothing and returns true.
        if (TextUtils.isEmpty(json)) {
            return true;
        }
        try {
            // show() runs before info is checked, and show() itself ignores a null info. The
            // return is use_heart != 1; for example, use_heart 1 gives false and 0 gives true. A
            // parse failure, or a null parse result reaching getInfo(), is caught and also ends in
            // true.
            HeartBeat heartBeat = JsonUtils.fromJson(json, HeartBeat.class);
            show(activity, heartBeat);
            if (heartBeat.getInfo() != null)
                return heartBeat.getInfo().getUse_heart() != 1;
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 认证内容解析错误,继续流程
        return true;
    }

    /**
     * Fixed sample with ret 1, the popup on, and the wait and close tags; setButtonContent would
     * treat it as non-forced.
     */
    private HeartBeat test() {
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(1);

        heartBeat.setMsg("測試非強制信息");
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(1);
        List<String> tempList = new ArrayList<>();
        tempList.add("btn_wait_autonym");
        tempList.add("btn_submit_close_dialog");
        infoBean.setSm_buttons(tempList);
        infoBean.setSm_message("測試內容測試內容測試內容測試內容測試內容測試內容測試內容");
        heartBeat.setInfo(infoBean);
        heartBeat.setRet(1);
        return heartBeat;
    }

    /**
     * 弹出框
     */
    private static void show(Activity activity, HeartBeat heartBeat) {
        if (activity == null) {
            return;
        }
        if (heartBeat == null) {
            return;
        }
        if (heartBeat.getInfo() == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // Only ret 100002 or 1 together with is_sm_pop 1 goes on. Every other combination returns
        // silently.
        if (heartBeat.getRet() == 100002 || heartBeat.getRet() == 1) {
            if (heartBeat.getInfo().getIs_sm_pop() == 1) {
                // sm_buttons must be non-null. An empty list or an empty message means nothing is
                // shown.
                if (heartBeat.getInfo().getSm_buttons().size() <= 0) {
                    return;
                }
                if (TextUtils.isEmpty(heartBeat.getInfo().getSm_message())) {
                    return;
                }
                // While a notice is up, the visible one is refreshed in place rather than stacked.
                // If the tagged fragment is not visible yet, this data is dropped.
                if (isShowing) {
                    Fragment authenticationNoticeDialogn = activity.getFragmentManager().findFragmentByTag("authenticationNoticeDialogn");
                    if (authenticationNoticeDialogn != null && authenticationNoticeDialogn.isVisible()) {
                        Log.i("AuthenticationNoticeDialogn is isVisible and, then reflesh");
                        ((AuthenticationNoticeDialogn) authenticationNoticeDialogn).reFleshData(heartBeat.getInfo().getSm_buttons(), heartBeat.getInfo().getSm_message());
                    }
                    return;
                }
                // The notice is suppressed while the real-name dialog is open.
                if (AuthenticationDialog.isShowing) {
                    return;
                }

                AuthenticationNoticeDialogn authenticationNoticeDialogn = new AuthenticationNoticeDialogn();
                // Set before the commit runs, so a call that arrives before the fragment is added
                // takes the branch above and cannot create a second dialog.
                isShowing = true;
                Log.i("新创建authenticationNoticeDialogn");
                Bundle bundle = new Bundle();
                bundle.putSerializable("heartBeat", heartBeat);
                authenticationNoticeDialogn.setArguments(bundle);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state.
                activity.getFragmentManager().beginTransaction().add(authenticationNoticeDialogn, "authenticationNoticeDialogn").commitAllowingStateLoss();
                return;
            }
        }


    }


    @Override
    public void initView(View view) {
        // Together with the hidden close icon, this leaves the buttons as the only way to dismiss.
        setCancelable(false);
        Log.i("AuthenticationNoticeDialogn initView isAdded()" + isAdded());
        Log.i("AuthenticationNoticeDialogn initView isVisible()" + isVisible());
        fendatro_banner_title_center_tv = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_banner_title_center_tv"));
        fendatro_banner_title_center_tv.setText("温馨提示");
        fendatro_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_txt_authentication_content"));
        if (fendatro_txt_authentication_content != null)
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        fendatro_tv_tips_button = (LinearLayout) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_tips_button"));
        fendatro_banner_title_close = (ImageView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_banner_title_close"));
        fendatro_banner_title_close.setVisibility(View.GONE);
        btn_wait_autonym = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_wait_autonym"));
        btn_autonym = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_autonym"));
        btn_submit_logout = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_submit_logout"));
        btn_submit_close_dialog = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_submit_close_dialog"));
        // The tags match the strings used in sm_buttons, and onClick switches on them.
        btn_wait_autonym.setTag("btn_wait_autonym");
        btn_autonym.setTag("btn_autonym");
        btn_submit_logout.setTag("btn_submit_logout");
        btn_submit_close_dialog.setTag("btn_submit_close_dialog");
        btn_wait_autonym.setOnClickListener(this);
        btn_autonym.setOnClickListener(this);
        btn_submit_logout.setOnClickListener(this);
        btn_submit_close_dialog.setOnClickListener(this);
        // The arguments are expected to hold the "heartBeat" that show() put there.
        if (getArguments() != null) {
            HeartBeat heartBeat = (HeartBeat) getArguments().getSerializable("heartBeat");
            setButtonContent(heartBeat.getInfo().getSm_buttons(), heartBeat.getInfo().getSm_message());
        }

    }

    /**
     * Only makes buttons visible and never hides them, so reuse needs reSetButton first. Example:
     * ["btn_autonym","btn_submit_logout"] is forced, while ["btn_autonym","btn_wait_autonym"] is
     * not. Unknown tags are ignored. An empty list keeps the previous buttons and force flag, and
     * an empty message keeps the old text.
     */
    private void setButtonContent(List<String> sm_buttons, String message) {
        if (sm_buttons.size() > 0) {
            if (sm_buttons.contains("btn_wait_autonym") || sm_buttons.contains("btn_submit_close_dialog")) {
                isAuthenticationDialogForce = false;
            } else {
                isAuthenticationDialogForce = true;
            }
            for (String tag : sm_buttons) {
                if (tag.equals("btn_wait_autonym")) {
                    btn_wait_autonym.setVisibility(View.VISIBLE);
                } else if (tag.equals("btn_autonym")) {
                    btn_autonym.setVisibility(View.VISIBLE);
                } else if (tag.equals("btn_submit_logout")) {
                    btn_submit_logout.setVisibility(View.VISIBLE);
                } else if (tag.equals("btn_submit_close_dialog")) {
                    btn_submit_close_dialog.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!TextUtils.isEmpty(message)) {
            fendatro_txt_authentication_content.setText(message);
        }
    }

    /**
     * Hides every button and clears the force flag before recomputing, so a refresh can move from
     * a forced list to a non-forced one.
     */
    private void reFleshData(List<String> sm_buttons, String message) {
        reSetButton();
        isAuthenticationDialogForce = false;
        setButtonContent(sm_buttons, message);
    }

    private void reSetButton() {
        btn_wait_autonym.setVisibility(View.GONE);
        btn_autonym.setVisibility(View.GONE);
        btn_submit_logout.setVisibility(View.GONE);
        btn_submit_close_dialog.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every button had its tag set in initView, so the cast and switch cover all four.
        String tag = (String) v.getTag();
        switch (tag) {
            case "btn_wait_autonym":
                dismissAllowingStateLoss();
                break;
            case "btn_autonym":
                AuthenticationDialog authenticationDialog = (AuthenticationDialog) getActivity().getFragmentManager().findFragmentByTag("authenticationDialog");
                // If AuthenticationDialog is already open, only its mode is switched, so a second
                // one is not opened.
                if (authenticationDialog != null && AuthenticationDialog.isShowing) {
                    if (!isAuthenticationDialogForce)
                        authenticationDialog.setUnForce();
                    else
                        authenticationDialog.setForce();
                    dismissAllowingStateLoss();
                    return;
                }
                // The non-forced case gets an empty bundle, so AuthenticationDialog falls back to
                // logoutAfterClose false and canClose true.
                Bundle bundle = new Bundle();
                if (isAuthenticationDialogForce == true) {
                    bundle.putBoolean("logoutAfterClose", true);
                    bundle.putBoolean("canClose", false);
                }
                AuthenticationDialog newAuthenticationDialog = new AuthenticationDialog();
                newAuthenticationDialog.setArguments(bundle);
                // The new dialog is shown before this notice is dismissed.
                newAuthenticationDialog.show(getFragmentManager(), "authenticationDialog");
                dismissAllowingStateLoss();
                break;
            case "btn_submit_logout":
                // Reports result code 8 first, then turns off auto-login, reports onFail, and
                // closes this notice and the authentication, account and user center dialogs by
                // tag.
                SDK.getInstance().onResult(8, "logout success");
                SPUtils.put(BaseInfo.gContext, "isautologin", false);
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
                Fragment authenticationFragment = SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationDialog");
                if (authenticationFragment != null) {
                    ((AuthenticationDialog) authenticationFragment).dismissAllowingStateLoss();
                }
                Fragment accountDialog = SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("accountDialog");
                if (accountDialog != null) {
                    ((AccountDialog) accountDialog).dismissAllowingStateLoss();
                }
                Fragment userCenterDialog = SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("userCenterDialog");
                if (userCenterDialog != null) {
                    ((UserCenterDialog) userCenterDialog).dismissAllowingStateLoss();
                }

                break;
            case "btn_submit_close_dialog":
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the static flag lets show() create a new notice again.
        isShowing = false;
        isAuthenticationDialogForce = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("AuthenticationNoticeDialogn onStart isVisible()" + isVisible());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("AuthenticationNoticeDialogn onAttach isAdded()" + isAdded());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("AuthenticationNoticeDialogn onAttach isAdded()" + isAdded());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("AuthenticationNoticeDialogn onResume isVisible()" + isVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("AuthenticationNoticeDialogn onResume isVisible()" + isVisible());
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

}
