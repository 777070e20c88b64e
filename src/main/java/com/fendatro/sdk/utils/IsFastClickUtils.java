/*
 * Throttles repeated taps by keeping, for each interval value, the time of the last accepted call,
 * so callers that pass the same interval share one timer.
 */
package com.fendatro.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击。每个间隔（登录 300、下单 400、注销 2000）各记各的时间，互不影响。
 */
public class IsFastClickUtils {
    private static final Map<Long, Long> lastClickTimes = new HashMap<Long, Long>();

    /**
     * 距同一间隔的上一次调用不到 intervalMs 毫秒时返回 true（本次不计入）；否则记下本次并返回 false。
     */
    public static boolean isFastClick(long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(intervalMs);
        // Example with interval 300: calls at 0, 200 and 350 ms return false, true and false,
        // because the rejected call at 200 is not stored and 350 - 0 >= 300.
        if (last != null && now - last < intervalMs) {
            return true;
        }
        lastClickTimes.put(intervalMs, now);
        return false;
    }
}
