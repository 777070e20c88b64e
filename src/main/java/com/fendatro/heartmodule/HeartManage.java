package com.fendatro.heartmodule;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the heartbeat settings of the init config to the report module, and its app-info switch to BaseInfo.
 */
public class HeartManage {

    /**
     * Integer for the int settings and Long for the long ones, as LogReportSDK.setData casts them.
     */
    public void reSetHeartData(Initialation initialation) {
        if (initialation == null || initialation.getInfo() == null) {
            return;
        }
        Initialation.InfoBean info = initialation.getInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("heart_time", Integer.valueOf(info.getHeart_time()));
        map.put("use_heart", Integer.valueOf(info.getUse_heart()));
        map.put("heart_message_status", Integer.valueOf(info.getHeart_message_status()));
        map.put("heart_custom_status", Integer.valueOf(info.getHeart_custom_status()));
        map.put("customMsg_heart_time", Long.valueOf(info.getCustomMsg_heart_time()));
        map.put("appsInfo_time", Long.valueOf(info.getAppsInfo_time()));
        LogReportUtils.getDefault().setData(map);
        BaseInfo.use_check_info = info.getUse_check_info();
    }
}
