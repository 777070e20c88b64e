/*
 * Stores the cached credentials as a small JSON object with keys u and p, which getLoginInfo reads
 * back. Both methods go through getFile, so a save and a later read only meet when getFile picks
 * the same location both times.
 */
package com.fendatro.sdk.login.fastlogin;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 保存最后一次快速登录的账号和密码。
 * 放在 LoginInfoUtils.mFendatroFastLoinInfoFile，目录不可写时放在应用自己的 files 目录。
 */
public class FastLoginAccountUtils {

    public LoginInfo getLoginInfo() {
        File file = getFile();
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The array is sized from the file length. The loop repeats because one read may
            // return fewer bytes, and on an early end of file only the bytes actually read are
            // decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            JSONObject json = new JSONObject(new String(bytes, 0, read, "UTF-8"));
            String u = json.optString("u");
            String p = json.optString("p");
            // optString reads a missing key as an empty string, so a missing field makes the cache
            // count as absent.
            if (TextUtils.isEmpty(u) || TextUtils.isEmpty(p)) {
                return null;
            }
            return new LoginInfo(u, p);
        } catch (Exception e) {
            Log.e(e.getMessage());
            return null;
        }
    }

    public void saveLoginStrToCache(String name, String pwd) {
        File file = getFile();
        if (file == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("u", name);
            json.put("p", pwd);
            // Opening without append replaces the whole previous file.
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    private File getFile() {
        File file = LoginInfoUtils.mFendatroFastLoinInfoFile;
        if (file != null) {
            File dir = file.getParentFile();
            // The preferred file is used only when its parent directory exists or can be created,
            // and is writable. Otherwise the app's files directory holds fastlogininfo.ini.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return file;
            }
        }
        Context context = SDK.getInstance().getApplication();
        if (context == null) {
            context = BaseInfo.gContext;
        }
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "fastlogininfo.ini");
    }
}
