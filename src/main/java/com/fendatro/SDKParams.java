package com.fendatro;

/**
 * 开发者参数。
 */
public class SDKParams {
}
