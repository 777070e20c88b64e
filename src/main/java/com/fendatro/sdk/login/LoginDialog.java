/*
 * Hosts the login dialog: a fixed header (title, left and right switch buttons, customer-service
 * link, close button) sits above a container LinearLayout, which holds one login, phone-login or
 * quick-register child view at a time. The first child is picked from the server flags in
 * BaseInfo.initialation and the local account cache. After that, the current text of a switch
 * button decides which child replaces the old one, and each show method relabels both buttons for
 * the next switch. The dialog registers itself on EventBus in initView and reacts to LoginEvent
 * codes by closing or by falling back to phone login. A nested fragment inflates a
 * history-announcement layout and attaches a list adapter.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.List;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Container for the current child view. Every show method only appends to it, so the callers
     * (onClick and the LoginEvent handler) call removeAllViews first.
     */
    private LinearLayout mBaseChildView;
    /**
     * The text of the left and right switch buttons, set by the show methods, is what onClick
     * compares to choose the next view. The labels set here and the strings compared there must
     * stay identical.
     */
    private TextView mLeftButton;
    private TextView mRightButton;
    private TextView fendatro_tv_top_title;
    private TextView fendatro_tv_customer_service;
    private TextView fendatro_tv_version_code;//版本号
    private ImageView closeButton;

    @Override
    public String getLayoutId() {
        return "fendatro_login_child";
    }

    /**
     * Receives the inflated layout and resolves each view id by name through RUtils. The listeners
     * are attached before the private initView() adds the first child view.
     */
    @Override
    public void initView(View view) {
        //设置不可外部点击，按配置禁用返回键退出
        if (getDialog() != null) {
            // The try block keeps a failure in setCanceledOnTouchOutside from stopping the rest of
            // the setup.
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When this manifest meta-data flag is true, the back key is consumed (the listener
            // returns true). The dialog can then only be left through the close button or a
            // LoginEvent; all other keys pass through.
            if (CommonUtils.getBooleanFromMateData(getActivity(), "FENDATRO_LOGIN_BAN_CLOSE")) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mBaseChildView = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        mLeftButton = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_phonelogin"));
        //联系客服TextView
        fendatro_tv_customer_service = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_customer_service"));
        //头部Title
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        mRightButton = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_registeraccount"));
        fendatro_tv_version_code = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_version_code"));
        // The version label may be absent from the layout, hence the null check. The other header
        // views are used without one.
        if (fendatro_tv_version_code != null) {
            fendatro_tv_version_code.setText("v1.9.3");
        }
        closeButton = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_close"));
        closeButton.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        fendatro_tv_customer_service.setOnClickListener(this);
        initView();
    }

    /**
     * 初始化显示界面调用接口传的值
     */
    private void initView() {
        // Picks the first child from the server flags. Normal login 0 with mobile login 1 gives
        // phone login. Normal login 0 and mobile login 0 with normal registration 1 gives quick
        // register. Normal login 1 defers to showLoginView. Any other combination (for example all
        // three flags 0), a value outside 0/1, or missing init data leaves the container empty
        // with only the header shown.
        if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
            if (infoBean.getCan_normal_login() == 0) {
                if (infoBean.getCan_mobile_login() == 1) {
                    setPhoneLoginType();
                } else if (infoBean.getCan_mobile_login() == 0) {
                    if (infoBean.getCan_normal_reg() == 1) {
                        showRegisterQuickView();
                    }
                }
            } else if (infoBean.getCan_normal_login() == 1) {
                showLoginView();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Customer service and close leave the current child in place. Any other click first
        // empties the container so the new child replaces the old one. A button whose text matches
        // none of the expected labels therefore leaves the container empty.
        if (v == fendatro_tv_customer_service) {
            LogReportUtils.getDefault().onReportInterval("530");
            ContactCustomerServicesDialog serviceDialog = new ContactCustomerServicesDialog();
            serviceDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        } else if (v == closeButton) {
            dismissAllowingStateLoss();
        } else {
            mBaseChildView.removeAllViews();
            if (v == mLeftButton) {
                // These labels come from the show methods. showAccountLoginView and
                // showRegisterQuickView set the left button to "手机登录", and setPhoneLoginType sets
                // it to "账号注册".
                if (mLeftButton.getText().equals("手机登录")) {
                    setPhoneLoginType();
                } else if (mLeftButton.getText().equals("账号注册")) {
                    showRegisterQuickView();
                }
            } else if (v == mRightButton) {
                // "账号登录" is set by showRegisterQuickView and "已有账号" by setPhoneLoginType. Both
                // lead to account login and report the same code. "账号注册" is set by
                // showAccountLoginView.
                if (mRightButton.getText().equals("账号登录")) {
                    LogReportUtils.getDefault().onReportInterval("100");
                    showAccountLoginView();
                } else if (mRightButton.getText().equals("已有账号")) {
                    LogReportUtils.getDefault().onReportInterval("100");
                    showAccountLoginView();
                } else if (mRightButton.getText().equals("账号注册")) {
                    showRegisterQuickView();
                }
            }
        }
    }

    /**
     * 显示登录的View，进行规则判断，控制哪些View可显示
     */
    private void showLoginView() {
        // Account login is preferred when the cache holds at least one account, the
        // FENDATRO_IS_YYB_GUIDE meta-data flag is true, or Constants.FENDATRO_ISUPDATA_ACCOUNT is
        // set. Otherwise registration is shown if allowed, else phone login. An empty cached list
        // counts the same as null. Missing init data shows nothing.
        boolean yyb_is_guide = CommonUtils.getBooleanFromMateData(mContext, "FENDATRO_IS_YYB_GUIDE");
        List<LoginInfo> loginInfoFormCache = LoginInfoUtils.getLoginInfoFormCache();
        if ((loginInfoFormCache != null && loginInfoFormCache.size() > 0) || yyb_is_guide || Constants.FENDATRO_ISUPDATA_ACCOUNT) {
            showAccountLoginView();
        } else {
            if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
                Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                if (infoBean.getCan_normal_reg() == 1) {
                    showRegisterQuickView();
                } else {
                    setPhoneLoginType();
                }
            }
        }
    }

    // 通过手机号码登录的控件集合
    private void setPhoneLoginType() {
        // Relabels the header and both buttons so that the next click leads to registration (left)
        // or account login (right). A button whose feature is off becomes INVISIBLE, which keeps
        // its space in the layout, rather than GONE.
        if (fendatro_tv_top_title != null) fendatro_tv_top_title.setText("手机登录");
        if (mLeftButton != null && BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            if (BaseInfo.initialation.getInfo().getCan_normal_reg() == 1) {
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftButton.setText("账号注册");
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }
        }
        if (mRightButton != null && BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            if (BaseInfo.initialation.getInfo().getCan_normal_login() == 1) {
                mRightButton.setVisibility(View.VISIBLE);
                mRightButton.setText("已有账号");
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
            }
        }
        // Appends only, so the caller must have emptied mBaseChildView beforehand.
        LoginByPhoneNunView mLoginView = new LoginByPhoneNunView(mContext);
        LogReportUtils.getDefault().onReportInterval("70");
        mBaseChildView.addView(mLoginView, getChildViewParams());
    }

    // 账号登录的控件集合
    private void showAccountLoginView() {
        if (fendatro_tv_top_title != null) fendatro_tv_top_title.setText("账号登录");
        // The left button offers phone login and the right button offers registration, matching
        // the labels onClick expects from this view.
        if (mLeftButton != null && BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            if (BaseInfo.initialation.getInfo().getCan_mobile_login() == 1) {
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftButton.setText("手机登录");
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }
        }
        if (mRightButton != null && BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            if (BaseInfo.initialation.getInfo().getCan_normal_reg() == 1) {
                mRightButton.setVisibility(View.VISIBLE);
                mRightButton.setText("账号注册");
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
            }
        }
        LoginByAccountView accountView = new LoginByAccountView(mContext);
        onInflateFinishReport(accountView, "30");
        mBaseChildView.addView(accountView, getChildViewParams());
    }

    /**
     * @Description 账号快速注册的View
     */
    private void showRegisterQuickView() {
        if (fendatro_tv_top_title != null) fendatro_tv_top_title.setText("账号注册");
        // The right button leads back to account login and the left button to phone login. Each is
        // hidden when the matching server flag is not 1.
        if (mRightButton != null && BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            if (BaseInfo.initialation.getInfo().getCan_normal_login() == 1) {
                mRightButton.setVisibility(View.VISIBLE);
                mRightButton.setText("账号登录");
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
            }
        }
        if (mLeftButton != null && BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
            if (BaseInfo.initialation.getInfo().getCan_mobile_login() == 1) {
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftButton.setText("手机登录");
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }
        }
        RegisterQuickView child = new RegisterQuickView(mContext);
        onInflateFinishReport(child, "20");
        mBaseChildView.addView(child, getChildViewParams());
    }

    /**
     * A new params object is built for each child; the child fills the container's width and wraps
     * its height.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reports the exit code and unregisters from the bus. onDestroy unregisters as well, so a
     * teardown that skips dismiss() still leaves the bus.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        //登录页面退出上报
        LogReportUtils.getDefault().onReportInterval("40");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handler for LoginEvent posts, reached through the registration made in initView. Code 1
     * closes the dialog via dismiss(). Code 2 shows a SIM/SMS notice and swaps in a fresh
     * phone-login view without relabelling the header or the buttons. Other codes are ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.getCode() == 1) {
            dismiss();
        } else if (loginEvent.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(new LoginByPhoneNunView(mContext), getChildViewParams());
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the child views when the dialog's view is destroyed. Any exception is printed and
        // logged instead of propagating.
        super.onDestroyView();
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LoginDialog onDestroyView:" + e.getMessage());
        }
    }


    /**
     * Keeps its inflated view across onCreateView calls instead of inflating it again.
     */
    public static class HistoryAnnouncementFragment extends Fragment {
        private ListView fendatro_lv_history_announcement;
        private View mConvertView;
        private Context mContext;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mContext = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated once and reused. If an earlier container still holds it, it is
            // detached first, because a view can have only one parent.
            if (mConvertView == null) {
                mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_history_announce"), null);
            }
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }

        private void initView() {
            fendatro_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));
            CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_history_announcement")) {
                @Override
                public void convert(ViewHolder holder, String item, int position, View convertView) {
                }
            };
            fendatro_lv_history_announcement.setAdapter(commonAdapter);
        }
    }


}
