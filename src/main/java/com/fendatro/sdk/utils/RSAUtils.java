/*
 * Encrypts text for the server with the bundled public key. The UTF-8 bytes are cut into blocks no
 * longer than PKCS#1 padding allows, each block is encrypted on its own, and the ciphertexts are
 * joined and Base64-encoded into one string.
 */
package com.fendatro.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding，1024 位）。SDK 只带公钥，私钥只在服务端。
 */
public class RSAUtils {

    /** SDK 的公钥（X.509，Base64） */
    public static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDkqRy4gjdmEXtRdJ18EPRnlgWh4Kp13gY9ikMyJozDrQOLt+FHdr+RILuzxGuplKo+qydqWinrXDugKg7z0MJySpER/rU5v+2Xdv3ZXyTvQ2iGr3tmGVvJXd3Zb7xwsrdsAAey+cjpnY7+FQkzxcWTeVJng0V33/VsdNbTM8xEiwIDAQAB";

    /** 1024 位密钥、PKCS1 填充时每块最多 117 字节 */
    private static final int MAX_BLOCK = 117;

    /**
     * 用默认公钥加密，分块加密后整体 Base64（NO_WRAP）
     */
    public static String encryptWithDefault(String text) throws Exception {
        // The key is parsed and a new Cipher is created on every call, so the method keeps no
        // shared state between calls.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = text.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 300 bytes of UTF-8 give blocks of 117, 117 and 66 bytes. Empty text runs no
        // block and returns an empty string.
        for (int i = 0; i < data.length; i += MAX_BLOCK) {
            out.write(cipher.doFinal(data, i, Math.min(MAX_BLOCK, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
