package com.fendatro.sdk.dialog;

import android.app.DialogFragment;

/**
 * 账号弹框：只在 "accountDialog" 标签下被查找并关闭
 */
public class AccountDialog extends DialogFragment {
}
