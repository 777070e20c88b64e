/*
 * Stores the parsed error bean in a field inside dispatchError, before the base class calls
 * onError, and onError takes it back out. This hand-off works because Callback.dispatchError calls
 * onError directly and synchronously, with no other call in between. Subclasses override the two
 * empty hooks instead of onError, so the dialog cancel and toast always happen first.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.widget.LoadingDialog;

/**
 * 默认处理错误的回调：关闭加载框、提示错误信息，
 * 错误返回能解析时调 onErrorJavaBean，最后调 onErrorAfterToast。
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    private T errorBean;

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    void dispatchError(int code, String msg, String url, T bean, String body) {
        errorBean = bean;
        super.dispatchError(code, msg, url, bean, body);
    }

    @Override
    protected void onError(int code, String msg, String url) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(BaseInfo.gContext, msg);
        T bean = errorBean;
        // Cleared before the hooks run, so a later network error, which passes a null bean, cannot
        // reuse a stale bean from an earlier failure.
        errorBean = null;
        if (bean != null) {
            onErrorJavaBean(bean);
        }
        onErrorAfterToast(code, msg, url);
    }

    protected void onErrorJavaBean(T bean) {
    }

    protected void onErrorAfterToast(int code, String msg, String url) {
    }
}
