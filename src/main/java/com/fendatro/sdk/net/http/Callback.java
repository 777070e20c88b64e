package com.fendatro.sdk.net.http;

/**
 * 请求回调：ret == 1 时 onNext，其余 onError（网络错误 code 为 -1），
 * 服务器返回的错误另外调 onErrorData（带原始返回内容）。都在主线程调用。
 */
public abstract class Callback<T> {

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    protected abstract void onNext(T t);

    /**
     * @param url 请求地址
     */
    protected abstract void onError(int code, String msg, String url);

    /**
     * 服务器返回 ret != 1 时调用，data 为返回的原始 JSON
     */
    public void onErrorData(int code, String msg, String url, String data) {
    }

    /**
     * 错误分发，bean 为错误返回解析出的实体（可能为 null），body 为原始返回（网络错误时为 null）
     */
    void dispatchError(int code, String msg, String url, T bean, String body) {
        onError(code, msg, url);
        if (body != null) {
            onErrorData(code, msg, url, body);
        }
    }
}
