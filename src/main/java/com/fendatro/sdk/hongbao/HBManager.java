/*
 * Downloads up to four icon images, whose URLs come from BaseInfo, into a hongbao folder in the
 * app cache. One background thread fetches them one after another. Each file is named from the
 * URL's hash, so the same URL always lands on the same file and a later download overwrites it.
 */
package com.fendatro.sdk.hongbao;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 活动图标：登录配置给出的图标地址下载到缓存目录
 */
public class HBManager {

    public void downloadImg() {
        Context context = SDK.getInstance().getApplication();
        // Falls back to BaseInfo.gContext when the SDK has no application yet; with neither,
        // nothing is downloaded.
        if (context == null) {
            context = BaseInfo.gContext;
        }
        if (context == null) {
            return;
        }
        final File dir = new File(context.getCacheDir(), "hongbao");
        final String[] urls = {BaseInfo.logo_url_big, BaseInfo.logo_url_big_red,
                BaseInfo.logo_url_small, BaseInfo.logo_url_small_red};
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        // Integer.toHexString of a negative hash gives eight hex digits: -1
                        // becomes ffffffff.png, while 255 gives ff.png.
                        download(url, new File(dir, Integer.toHexString(url.hashCode()) + ".png"));
                    }
                }
            }
        }).start();
    }

    private void download(String url, File file) {
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            Log.e("HBManager download fail: " + url + " " + e.getMessage());
        }
    }
}
