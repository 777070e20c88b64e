/*
 * Sends one form POST on a shared thread pool and reports the outcome to a Callback on the main
 * thread. execute() shows the optional loading dialog, builds the form and reads the current
 * session id on the calling thread. The worker then writes the form, captures the status, any
 * PHPSESSID cookie and the body, and posts back to the main looper. There the session id is
 * stored, the dialog is hidden and deliver() chooses between onNext and dispatchError. execute()
 * reads BaseInfo.tempPhpsessid before queuing, so two requests started together both carry the old
 * id.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.widget.LoadingDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 一次 POST 请求：在后台线程发送，结果回到主线程分发给 Callback。
 */
public class RequestCall {

    public static final String SDK_VERSION = "1.9.3";
    /**
     * Applied to both the connect and read timeouts in milliseconds, so a stalled server fails the
     * call with the network error after about 8 seconds per phase.
     */
    private static final int TIMEOUT = 8000;

    /**
     * Four fixed threads allow at most four requests in flight, and further calls wait in the
     * queue. Daemon threads do not keep the JVM alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "fendatro-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final Map<String, String> params;
    private final boolean encrypt;
    private final Activity dialogActivity;
    private final String dialogText;

    RequestCall(String url, Map<String, String> params, boolean encrypt, Activity dialogActivity, String dialogText) {
        this.url = url;
        this.params = params;
        this.encrypt = encrypt;
        this.dialogActivity = dialogActivity;
        this.dialogText = dialogText;
    }

    public <T> void execute(final Callback<T> callback) {
        if (dialogActivity != null) {
            LoadingDialog.showDialogForLoading(dialogActivity, dialogText);
        }
        final String form = formBody();
        final String sessionId = BaseInfo.tempPhpsessid;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String newSessionId = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    if (!TextUtils.isEmpty(sessionId)) {
                        conn.setRequestProperty("Cookie", "PHPSESSID=" + sessionId);
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Read before the status check, so a session cookie sent with a non-2xx
                    // response is still kept.
                    newSessionId = readSessionId(conn.getHeaderFields());
                    // Any 2xx status counts as success, for example 204 / 100 == 2. A 404 or 500
                    // leaves body null, so deliver reports the network error.
                    if (code / 100 == 2) {
                        body = readAll(conn.getInputStream());
                    } else {
                        error = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String fBody = body;
                final String fSessionId = newSessionId;
                final String fError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fSessionId != null) {
                            BaseInfo.tempPhpsessid = fSessionId;
                        }
                        // Hidden here, before deliver, so the dialog is gone before any onNext or
                        // onError code runs.
                        if (dialogActivity != null) {
                            LoadingDialog.cancelDialogForLoading();
                        }
                        deliver(callback, fBody, fError);
                    }
                });
            }
        });
    }

    private <T> void deliver(Callback<T> callback, String body, String error) {
        // A null body covers both thrown exceptions and non-2xx statuses. Both become code -1 with
        // a null bean and null body, so onErrorData is not called.
        if (body == null) {
            Log.e("请求失败 " + url + " : " + error);
            callback.dispatchError(-1, "网络连接失败，请稍后重试", url, null, null);
            return;
        }
        int ret;
        String msg;
        try {
            JSONObject json = new JSONObject(body);
            // A missing ret reads as -1, which differs from 1, so it is handled as a server error
            // carrying its msg.
            ret = json.optInt("ret", -1);
            msg = json.optString("msg");
        } catch (Exception e) {
            callback.dispatchError(-1, "数据解析失败", url, null, null);
            return;
        }
        Log.i("返回 " + url + " : ret=" + ret);
        // Parsed for both success and error replies, so error handlers can receive a typed bean. A
        // null parse result turns into the -1 parse error only when ret is 1.
        T bean = JsonUtils.fromJson(body, callback.getClazz());
        if (ret != 1) {
            callback.dispatchError(ret, msg, url, bean, body);
        } else if (bean == null) {
            callback.dispatchError(-1, "数据解析失败", url, null, null);
        } else {
            callback.onNext(bean);
        }
    }

    /**
     * 公共字段 + 请求参数（参数同名时覆盖公共字段）；加密时参数整体加密成 data 字段
     */
    private String formBody() {
        // With encryption on, only the three common fields stay readable and the parameters reach
        // the server inside the Base64 data value. For example, params do=login yield the fields
        // appid, channel_id, sdk_version and data.
        Map<String, String> all = new LinkedHashMap<>();
        all.put("appid", BaseInfo.gAppId == null ? "" : BaseInfo.gAppId);
        all.put("channel_id", BaseInfo.gChannelId == null ? "" : BaseInfo.gChannelId);
        all.put("sdk_version", SDK_VERSION);
        if (encrypt) {
            all.put("data", ASEUtil.encryptPsd(encode(params)));
        } else {
            all.putAll(params);
        }
        Log.i("请求 " + url);
        return encode(all);
    }

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding each side as UTF-8, so {do:
     * login, u: a b} gives do=login&u=a+b. An exception stops the loop, and the string built so
     * far is returned.
     */
    private static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return sb.toString();
    }

    /**
     * 从 Set-Cookie 中取 PHPSESSID（头名不区分大小写）
     */
    private static String readSessionId(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            for (String cookie : entry.getValue()) {
                // Only the first PHPSESSID cookie found is used, and its value runs up to the
                // first ';' or the end, so 'PHPSESSID=abc; path=/' gives abc.
                if (cookie.startsWith("PHPSESSID=")) {
                    int end = cookie.indexOf(';');
                    return cookie.substring("PHPSESSID=".length(), end < 0 ? cookie.length() : end);
                }
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads 4096-byte chunks until end of stream, then decodes the whole buffer at once, so
        // UTF-8 characters split across chunks stay intact.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
