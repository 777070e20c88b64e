/*
 * Snapshot of Build.MODEL and Build.BRAND taken when provide() first builds the singleton. The
 * fields are final and have no getters.
 */
package com.fendatro.advert.common.util;

import android.os.Build;

/** The phone's model and brand, read once. */
public class HardWareUtil {

    private static HardWareUtil instance;

    private final String model;
    private final String brand;

    /**
     * Private, so provide() is the only way to create an instance.
     */
    private HardWareUtil() {
        model = Build.MODEL;
        brand = Build.BRAND;
    }

    public static HardWareUtil provide() {
        if (instance == null) {
            instance = new HardWareUtil();
        }
        return instance;
    }
}
