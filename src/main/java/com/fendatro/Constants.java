/*
 * Holds one mutable static switch, so any code can flip it at runtime.
 */
package com.fendatro;

public class Constants {
    /**
     * 为 true 时，登录界面在没有缓存账号的情况下迁移旧版本账号。
     */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
