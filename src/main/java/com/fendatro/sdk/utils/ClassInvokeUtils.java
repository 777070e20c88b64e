package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/** Device probe: root and emulator facts. */
public class ClassInvokeUtils {

    /** The callback the probe result goes through; the caller sees it only through its InvocationHandler. */
    public interface EnvCallback {
        void onComplete(String json);
    }

    /** True when an "su" binary is found in one of the PATH directories. */
    public static boolean getIsRoot() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            if (dir.length() > 0 && new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Probes the emulator facts into a JSON string and passes it to the handler as
     * onComplete(json) through a proxy made with the given class loader.
     */
    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) throws JSONException {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String hardware = Build.HARDWARE;
        String product = Build.PRODUCT;
        String brand = Build.BRAND;
        String all = (fingerprint + " " + model + " " + hardware + " " + product + " " + brand).toLowerCase();
        boolean emulator = all.contains("generic") || all.contains("emulator") || all.contains("goldfish")
                || all.contains("ranchu") || all.contains("sdk_gphone") || all.contains("robolectric")
                || all.contains("vbox");
        JSONObject json = new JSONObject();
        json.put("emulator", emulator ? 1 : 0);
        json.put("root", getIsRoot() ? 1 : 0);
        json.put("fingerprint", fingerprint);
        json.put("model", model);
        json.put("hardware", hardware);
        json.put("product", product);
        json.put("brand", brand);
        json.put("package", context.getPackageName());
        EnvCallback callback = (EnvCallback) Proxy.newProxyInstance(classLoader,
                new Class<?>[]{EnvCallback.class}, handler);
        callback.onComplete(json.toString());
    }
}
