/*
 * Builds the username and password login form, fills it with a saved account, and sends the login
 * request. On creation it moves accounts from the old "fendatro_info" preference into the login
 * cache. It then loads remembered accounts, from the local cache on channels "1" and "67" or from
 * the "getuuid" request otherwise and in guide mode, into mList. mList feeds both the default
 * field values and the history popup whose LoginHistoryAdapter rows refill, reorder or delete
 * accounts. Login runs through startLogin, directly or after a web ticket (onTicketData) or code
 * check (initVerification) picked from BaseInfo.initialation.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.TicketData;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 账号密码登录View
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener, VerifyWebDialog.ITicketDataResult {

    private EditText mET_Account;
    private EditText mET_PassWord;
    private Button mLogin;
    private ImageView mIV_DeleteAccount, mIV_DeletePassWord, mIV_AccountMore;

    /**
     * Accounts shown in the history popup and read by LoginHistoryAdapter by position; it is
     * replaced, not edited, whenever the cache or the server list is reloaded.
     */
    private List<LoginInfo> mList;
    /**
     * Only used while migrating old saved accounts in getOldVersionAccount.
     */
    private List<LoginInfo> mLoginInfoList;
    private GetUuidAccount getUuidBean;
    /**
     * Read from the app's meta-data; when true, accounts come from the server and rows show a
     * per-account type icon instead of a delete button.
     */
    private boolean isYybGuide = false;

    private PopupWindow pop;
    private ListView mListView;

    private LoginHistoryAdapter mAdapter;
    private LinearLayout mLayout;

    private TextView fendatro_login_forget_password;

    private CheckBox fendatro_cb_remember_psd;
    private CheckBox fendatro_cb_auto_login;
    private CheckBox fendatro_cb_accept_agreement;
    private AgreementTextView agreementTextView;
    private View mView;
    private Activity mActivity;
    /**
     * The three auth_ fields hold the last web verification ticket; startLogin sends them only
     * when all three are non-empty, and they stay set for later attempts until a new ticket
     * replaces them.
     */
    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;

    public LoginByAccountView(Activity context) {
        super(context);
        this.mActivity = context;
        // The layout is inflated with this view as parent, so mView is the root used for every
        // findViewById below.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        initView();
    }

    public LoginByAccountView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        initView();
    }

    private void initView() {
        // Order matters: old accounts are migrated into the cache before initsetAccount reads it,
        // and the views must be found before any branch writes into them.
        isYybGuide = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_IS_YYB_GUIDE");
        getOldVersionAccount();
        initFindId();
        if (isFendatro()) {
            if (isYybGuide) {
                initServerAccount();
            } else {
                final LoginInfo lastLoginInfo = initsetAccount();
                if (mList != null && mList.size() != 0) {
                    // The fields are filled on the first layout pass rather than at once; the
                    // listener removes itself so the saved account is written only once and later
                    // layouts do not overwrite user edits.
                    mET_PassWord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //注：在回调中就移除监听
                            mET_Account.setText(lastLoginInfo.getU());
                            mET_PassWord.setText(lastLoginInfo.getP());
                            // removeOnGlobalLayoutListener exists from API 16; older platforms
                            // only have the deprecated removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= 16) {
                                mET_PassWord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mET_PassWord.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }
            }
        } else {
            initServerAccount();
        }
        initListern();
    }

    /**
     * 将旧版本保存的账号密码迁移到登录缓存，并清除旧数据
     */
    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        String fendatro_info = RUtils.getStringKeyForValue(mActivity, "fendatro_info");
        Log.i("getOldVersionAccount--" + fendatro_info);
        if (!TextUtils.isEmpty(fendatro_info)) {
            mLoginInfoList = RUtils.getLoginInfo(mActivity, fendatro_info);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    // Each migrated account is saved with an empty third argument and true for the
                    // cache flag, the same call used when a history row is picked.
                    LoginBox loginBox = new LoginBox(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), "");
                    LoginInfoUtils.saveLoginInfoToCache(mActivity, loginBox, true);
                }
            }
            RUtils.setSharePreferences(mActivity, "fendatro_info", null);
        }
    }

    private void initFindId() {
        mET_Account = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_account"));

        mET_PassWord = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_password"));

        fendatro_cb_remember_psd = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_remember_pad"));

        fendatro_cb_auto_login = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_auto_login"));
        // Restores the checkbox from the "isautologin" preference (false if never saved);
        // startLogin writes it back after a successful login.
        fendatro_cb_auto_login.setChecked((Boolean) SPUtils.get(mActivity, "isautologin", false));

        fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));

        mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));

        mLogin = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));

        mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));

        mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_password"));

        mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));

        fendatro_login_forget_password = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_forget_password"));

        agreementTextView = (AgreementTextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));

        // Both links read their URL from BaseInfo.initialation at click time; if initialation or
        // its info is null, the click does nothing.
        agreementTextView.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                if (BaseInfo.initialation != null) {
                    if (BaseInfo.initialation.getInfo() != null) {
                        Initialation.InfoBean info = BaseInfo.initialation.getInfo();
                        clickAgreement(info.getOnly_agreement());
                    }
                }
            }

            @Override
            public void onPrivacyClick() {
                if (BaseInfo.initialation != null) {
                    if (BaseInfo.initialation.getInfo() != null) {
                        Initialation.InfoBean info = BaseInfo.initialation.getInfo();
                        clickAgreement(info.getOnly_privacy());
                    }
                }
            }
        });
    }


    /**
     * 注册监听事件
     */
    private void initListern() {
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        fendatro_login_forget_password.setOnClickListener(this);
        //账号的焦点改变监听
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = mET_Account.getText().toString();
                closePopWindow();

                if (hasFocus) {
                    // 账号不为空,删除账号的图标就显示出来了
                    if (account != null && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 失去焦点时,删除账号的图标就隐藏了
                    mIV_DeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        // 密码的焦点改变监听
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (password != null && !password.equals("")) {
                        mIV_DeletePassWord.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                }
            }
        });

        // The password delete icon follows the text: typing shows it, and clearing the text, by
        // hand or in code, hides it.
        mET_PassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIV_DeletePassWord.setVisibility(View.GONE);
                } else {
                    mIV_DeletePassWord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 缓存中没有账号且需要更新登录账号时，清空输入框
        List<LoginInfo> listData = LoginInfoUtils.getLoginInfoFormCache();
        if ((listData == null || listData.size() == 0 || TextUtils.isEmpty(listData.get(0).getU())) && Constants.FENDATRO_ISUPDATA_ACCOUNT) {
            mET_Account.setText("");
            mET_PassWord.setText("");
            Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
        }
    }

    /**
     * 查询最新线上登录的账号密码
     */
    private void initServerAccount() {
        // The server list is reversed in place before picking the last login and then stored as
        // mList, so the popup shows the reversed order; fields are filled only if the list has
        // entries.
        HttpUtils.getInstance().postBASE_URL().addDo("getuuid").build().execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {
            @Override
            protected void onNext(GetUuidAccount getUuidAccount) {
                getUuidBean = getUuidAccount;
                Collections.reverse(getUuidBean.getLists());
                LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, getUuidBean.getLists());
                mList = getUuidAccount.getLists();
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(lastLoginInfo.getU());
                    mET_PassWord.setText(lastLoginInfo.getP());
                }
            }
        });
    }


    /**
     * 初始化数据
     *
     * @return 设置登录默认显示账号
     */
    private LoginInfo initsetAccount() {
        // Returns the account picked from the cache, or null; callers also rely on the side effect
        // that mList is reloaded from the cache.
        LoginInfo ret = getHistroyAccount();
        Log.i("ret : " + ret);
        if (ret != null) {
            return ret;
        }
        return null;
    }

    private LoginInfo getHistroyAccount() {
        // The last login is chosen before the list is reversed, unlike the server path, and mList
        // keeps the reversed order for display.
        mList = LoginInfoUtils.getLoginInfoFormCache();
        LoginInfo info = LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);
        Collections.reverse(mList);
        return info;
    }

    // 判断是否是渠道1或67
    private boolean isFendatro() {
        // True only when the channel ID is exactly "1" or "67"; these channels use the local cache
        // and allow deleting history rows.
        return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
    }

    /**
     * 点击历史账号
     */
    protected void clickLoginMore() {
        // Does nothing when there is no history. Otherwise it has three states: no popup yet
        // (build and show), popup showing (hide), popup hidden but kept (show again).
        if (mList != null && mList.size() >= 1) {
            if (pop == null) {
                // The adapter and ListView are built once and reused by every later PopupWindow,
                // including ones rebuilt after closePopWindow set pop to null.
                if (mAdapter == null) {
                    mAdapter = new LoginHistoryAdapter();
                    mListView = new ListView(mActivity);
                    mListView.setFooterDividersEnabled(true);
                    mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
                    mListView.setHeaderDividersEnabled(true);
                    // Empty header and footer views let the divider also appear above the first
                    // and below the last row.
                    mListView.addHeaderView(new View(mActivity));
                    mListView.addFooterView(new View(mActivity));
                    mListView.setAdapter(mAdapter);
                }
                Log.i("pop == null");
                // Popup width matches the account row layout and height is 3.5 row heights; for a
                // 100 px tall row the popup is 350 px high, so about three and a half rows show
                // before scrolling.
                pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
                pop.setOutsideTouchable(true);

                // A transparent background together with outside touch and focus lets a tap
                // outside the popup dismiss it.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                pop.setFocusable(true);
                pop.setBackgroundDrawable(dw);
                pop.showAsDropDown(mLayout);
                // Every dismissal, by toggle, outside tap or row click, restores the dropdown
                // arrow, so the arrow always matches whether the list is open.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Log.i("isShow dismiss");
                        mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
                    }
                });

                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
            } else if (pop.isShowing()) {
                pop.dismiss();
            } else {
                Log.i("!isShow");
                pop.showAsDropDown(mLayout);
                mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Login first reports event "90", then picks a check from the init config: check 1 with
        // type 1 and a URL opens the web ticket dialog, check 1 with type 2 runs the code check,
        // and check 0 logs in directly. Any other combination, or missing config, leaves the click
        // with no effect.
        if (v == mLogin) {
            // 登录
            LogReportUtils.getDefault().onReportInterval("90");
            // 处理校验登录
            if (BaseInfo.initialation != null) {
                if (BaseInfo.initialation.getInfo() != null) {
                    Initialation.InfoBean info = BaseInfo.initialation.getInfo();
                    if (info.getCheck_login_virtual() == 1 && info.getVirtual_check_type() == 1 && !TextUtils.isEmpty(info.getCheck_login_virtual_url())) {
                        // The dialog returns its ticket through onTicketData on this view, which
                        // then calls startLogin; it cannot be cancelled, so the user must finish
                        // the check.
                        VerifyWebDialog mVerifyWebDialog = new VerifyWebDialog(info.getCheck_login_virtual_url(), this);
                        mVerifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
                        mVerifyWebDialog.setCancelable(false);
                    } else if (info.getCheck_login_virtual() == 1 && info.getVirtual_check_type() == 2) {
                        initVerification();
                    } else if (info.getCheck_login_virtual() == 0) {
                        startLogin();
                    }
                }
            }
        } else if (v == mIV_DeleteAccount) {
            // Clearing the account also clears the password, since the password belongs to that
            // account.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(View.GONE);
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        } else if (v == fendatro_login_forget_password) {//忘记密码
            LogReportUtils.getDefault().onReportInterval("110");
            new ForgetPsdDialog().show(mActivity.getFragmentManager(), "forgetPsdDialog");
        }
    }

    /**
     * Unlike a row click, which only dismisses, this also nulls pop so clickLoginMore builds a
     * fresh PopupWindow next time.
     */
    private void closePopWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * 请求服务器开始登录
     */
    private void startLogin() {
        // Nothing is sent until the agreement box is checked.
        if (!fendatro_cb_accept_agreement.isChecked()) {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            return;
        }

        final String account = mET_Account.getText().toString();
        final String psd = mET_PassWord.getText().toString();
        int type = 1;
        // A password of exactly 32 characters is sent as type 2 (already MD5-hashed, as saved
        // passwords are); any other length, including empty, goes as type 1 plaintext.
        if (psd.length() == 32) {
            // MD5加密过 type 传2
            type = 2;
        }

        PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();
        if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
            postFormBuilder.addParams("auth_csession_id", auth_csession_id);
            postFormBuilder.addParams("auth_sig", auth_sig);
            postFormBuilder.addParams("auth_token", auth_token);
        }
        postFormBuilder.addDo("login").isShowprogressDia(mActivity, true, mActivity.getString(RUtils.addRInfo(mActivity, "string", "fendatro_logining")))
                .addParams("uname", account)
                .addParams("pwd", psd)
                .addParams("type", type + "")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn loginReturn) {
                // A response without info counts as a failure even when the request itself
                // succeeded.
                if (loginReturn.getInfo() != null) {
                    BaseInfo.loginReturn = loginReturn;

                    // 记录是否自动登录和记住密码
                    SPUtils.put(mActivity, "isautologin", fendatro_cb_auto_login.isChecked());
                    // Both checkbox states are saved only after a successful login, so a failed
                    // attempt leaves the previous preferences in place.
                    SPUtils.put(mActivity, "savepsd", fendatro_cb_remember_psd.isChecked());

                    // The password is passed as typed or as filled from history, together with the
                    // remember flag, so LoginControl can decide what to keep in the account cache.
                    LoginControl.getInstance().startFloatAndSaveAccount(mActivity, loginReturn, psd, fendatro_cb_remember_psd.isChecked(), "1", "LOGIN_BY_ACCOUNT");
                } else {
                    ToastUtils.toastShow(mActivity, "登录失败");
                }
            }

            @Override
            protected void onErrorJavaBean(LoginReturn result) {
                // Error responses parsed into LoginReturn go to the anti-addiction notice dialog
                // with the result and its info.
                AuthenticationNoticeDialogn.openFCM(mActivity, result, result.getInfo());
            }
        });
    }

    private void clickAgreement(String url) {
        // Empty or null URLs are ignored, so an agreement link without a configured URL does
        // nothing.
        if (!TextUtils.isEmpty(url)) {
            getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", url));
        }
    }

    private void initVerification() {
        // On success the login starts right away; on failure nothing happens and the form stays as
        // it was.
        VerificationCodeManager codeManager = new VerificationCodeManager(mActivity, new VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                startLogin();
            }

            @Override
            public void verificationFailed() {
            }
        });
        codeManager.initLoad();
    }

    @Override
    public void onTicketData(TicketData data) {
        // The ticket is stored before startLogin so that request carries all three auth
        // parameters.
        auth_csession_id = data.getCsession_id();
        auth_sig = data.getSig();
        auth_token = data.getToken();

        startLogin();
    }


    /**
     * Rows come straight from mList by position, so any reload of mList followed by
     * notifyDataSetChanged updates the popup.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /*初始ListView中条目数目*/
        @Override
        public int getCount() {
            // When the last account has been deleted the popup closes itself here, because the
            // list reports zero rows on refresh.
            if (mList.size() == 0 && pop != null && pop.isShowing()) {
                pop.dismiss();
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never fetched through getItem; getView reads mList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Name and password are captured per row so the click handlers below use the values
            // from when the row was bound.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            Holder mHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"), null);
                mHolder = new Holder();
                mHolder.accountTextView = (TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
                mHolder.image = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_account_is_select"));
                mHolder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
                mHolder.iv_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "iv_account"));
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            if (mHolder != null) {
                // The row, its text and both icons take the position as their view ID; iv_account
                // is left out of Holder.setId.
                convertView.setId(position);
                mHolder.setId(position);
                Log.i("name : " + name);
                mHolder.accountTextView.setText(mList.get(position).getU());
                mHolder.image.setVisibility(View.GONE);
                mHolder.accountTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is only dismissed, not nulled, so the next arrow click shows
                        // this same popup again.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        // 将选中的账号移到缓存最新位置
                        if (isFendatro() && !isYybGuide) {
                            // Deleting then saving again moves the chosen account to the most
                            // recent place in the cache; initsetAccount then reloads mList so the
                            // list shows the new order.
                            LoginInfoUtils.delAccountFormCatch(mActivity, name);
                            LoginBox box = new LoginBox(mActivity, name, password, "");
                            LoginInfoUtils.saveLoginInfoToCache(getContext(), box, true);
                            initsetAccount();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Deleting is offered only on channels "1" and "67" outside guide mode, where
                // mList comes from the local cache.
                if (isFendatro() && !isYybGuide) {
                    mHolder.iv_del_account.setVisibility(View.VISIBLE);
                } else {
                    mHolder.iv_del_account.setVisibility(View.GONE);
                }
                mHolder.iv_del_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache and mList change only on those channels; the fields are
                        // cleared in any case when the deleted name equals the trimmed account
                        // text.
                        if (isFendatro()) {
                            LoginInfoUtils.delAccountFormCatch(mActivity, name);
                            initsetAccount();
                        }
                        // 删除的账号与当前输入框中的账号一致时清空输入框
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });

                // The account type icon is set only in guide mode and only if the row layout has
                // that view; otherwise the row keeps the layout's default image.
                if (mHolder.iv_account == null || !isYybGuide)
                    return convertView;
                // getIs_yyb() equal to 1 shows the yyb account icon; any other value shows the
                // plain user icon.
                if (1 == mList.get(position).getIs_yyb()) {
                    mHolder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_account_yyb"));
                } else {
                    mHolder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_user"));
                }
            }
            return convertView;

        }


        /**
         * Holds a row's views so recycled rows skip findViewById; setId needs accountTextView,
         * image and iv_del_account all present in the layout.
         */
        class Holder {
            TextView accountTextView;
            ImageView image, iv_del_account, iv_account;

            void setId(int id) {
                accountTextView.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
            }
        }
    }
}
