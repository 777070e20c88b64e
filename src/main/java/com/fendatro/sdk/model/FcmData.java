/*
 * Holds the setFcm response: InfoBean carries an adult int plus is_sm_pop, sm_message and
 * sm_buttons, which it exposes through AuthenMsg. Code written against AuthenMsg can therefore
 * read these values the same way here as from LoginReturnInfo or the order InfoBean.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 实名认证（do=setFcm）回包。
 */
public class FcmData extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements AuthenMsg {
        private int adult;
        private int is_sm_pop;
        private String sm_message;
        private List<String> sm_buttons;

        public int getAdult() {
            return adult;
        }

        @Override
        public int getIs_sm_pop() {
            return is_sm_pop;
        }

        @Override
        public String getSm_message() {
            return sm_message;
        }

        @Override
        public List<String> getSm_buttons() {
            return sm_buttons;
        }
    }
}
