/*
 * Models a login response: sessionid sits at the top level next to LoginReturnInfo, which holds
 * account identity, status flags, the ys_wz_0001 block and the AuthenMsg values. LoginReturnInfo
 * has setters for uid, uname, fcm, bindPhone, adult and ys_wz_0001, so code can adjust a parsed
 * result or build one. Its p, game_reg_from, cp_login_callback_type and AuthenMsg fields have
 * getters only. ThirdLoginReturn reuses the nested FcmInfo type for its own ys_wz_0001 field, so
 * changing FcmInfo affects both classes.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class LoginReturn extends BaseData {
    /**
     * Has no setter, unlike info, so only reflection-based mapping of the response can fill it; it
     * is null when the body lacks it.
     */
    private String sessionid;
    private LoginReturnInfo info;

    public String getSessionid() {
        return sessionid;
    }

    public LoginReturnInfo getInfo() {
        return info;
    }

    public void setInfo(LoginReturnInfo info) {
        this.info = info;
    }

    public static class LoginReturnInfo implements AuthenMsg {
        private String uid;
        private String uname;
        private String p;
        private int fcm;
        private int bindPhone;
        private String game_reg_from;
        private int adult;
        private int cp_login_callback_type;
        private FcmInfo ys_wz_0001;
        private int is_sm_pop;
        private String sm_message;
        private List<String> sm_buttons;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getP() {
            return p;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public String getGame_reg_from() {
            return game_reg_from;
        }

        public int getAdult() {
            return adult;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getCp_login_callback_type() {
            return cp_login_callback_type;
        }

        public FcmInfo getYs_wz_0001() {
            return ys_wz_0001;
        }

        public void setYs_wz_0001(FcmInfo ys_wz_0001) {
            this.ys_wz_0001 = ys_wz_0001;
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

        /**
         * 防沉迷上报信息。
         */
        public static class FcmInfo {
            /**
             * Both ints start at 0 and each has a setter, and the public static class has an
             * implicit no-argument constructor, so a caller can create one with new and fill it by
             * hand.
             */
            private int login;
            private int ys_wz_0002;

            public int getLogin() {
                return login;
            }

            public void setLogin(int login) {
                this.login = login;
            }

            public int getYs_wz_0002() {
                return ys_wz_0002;
            }

            public void setYs_wz_0002(int ys_wz_0002) {
                this.ys_wz_0002 = ys_wz_0002;
            }
        }
    }
}
