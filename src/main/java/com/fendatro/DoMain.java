/*
 * Lazily created singleton that sends one do=init POST through HttpUtils. It turns the typed
 * Callback outcome into a success flag plus the parsed Initialation for an IDomainCallback.
 */
package com.fendatro;

import android.app.Activity;

import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * 获取初始化配置（do=init）
 */
public class DoMain {

    private static DoMain instance;

    /**
     * synchronized, so two threads asking for the first time still share one instance.
     */
    public static synchronized DoMain getInstance() {
        if (instance == null) {
            instance = new DoMain();
        }
        return instance;
    }

    private DoMain() {
    }

    /**
     * 成功时 onFinish(true, 配置)，任何错误 onFinish(false, null)
     */
    public void doMain(Activity activity, final IDomainCallback callback) {
        HttpUtils.getInstance().postBASE_URL().addDo("init").build()
                .execute(new Callback<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(Initialation initialation) {
                        callback.onFinish(true, initialation);
                    }

                    @Override
                    protected void onError(int code, String msg, String url) {
                        // The error code, message and url are dropped; the caller learns only that
                        // it failed.
                        callback.onFinish(false, null);
                    }
                });
    }

    /**
     * Called once per doMain, with the config only when success is true.
     */
    public interface IDomainCallback {
        void onFinish(boolean success, Initialation initialation);
    }
}
