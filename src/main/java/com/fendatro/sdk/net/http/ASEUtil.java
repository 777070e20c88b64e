/*
 * Encrypts and decrypts text with one cipher setup. cipher() builds a new Cipher in the requested
 * mode from the class constants, encryptPsd turns UTF-8 bytes into Base64 ciphertext, and
 * decryptPsd reverses those steps. Both methods catch every exception, log it and return a
 * fallback rather than throwing, and both map null input to an empty string. Each call gets its
 * own Cipher instance, so calls from several request threads share no cipher state.
 * RequestCall.formBody passes the whole encoded parameter string through encryptPsd.
 */
package com.fendatro.sdk.net.http;

import android.util.Base64;

import com.fendatro.sdk.log.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/CBC/PKCS5Padding，固定密钥和向量，结果 Base64 NO_WRAP）。
 * 用于本地缓存的密码和加密请求的 data 字段。
 */
public class ASEUtil {

    private static final String KEY = "Fd8s#k2Lq9Wz3xRt";
    private static final String IV = "0102030405060708";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 加密，失败返回 ""
     */
    public static String encryptPsd(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("encryptPsd " + e);
            return "";
        }
    }

    /**
     * 解密，失败（不是本类加密的内容，如未加密时保存的密码）原样返回
     */
    public static String decryptPsd(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            Log.e("decryptPsd " + e);
            return text;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }
}
