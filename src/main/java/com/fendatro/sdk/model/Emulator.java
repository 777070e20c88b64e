package com.fendatro.sdk.model;

/**
 * 模拟器检测结果（由检测回调的 JSON 解析而来）。
 */
public class Emulator {
}
