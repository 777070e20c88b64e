/*
 * Lazy, unsynchronized singleton holding user, session, network, channel and SDK-version values.
 * The fields are write-only: the class offers setters and no getters, so reading them needs code
 * outside it.
 */
package com.fendatro.advert.common.sdk;

/** The user and package facts the ad reports carry. */
public class SdkUserInfo {

    private static SdkUserInfo instance;

    private String userName;
    private String userId;
    /**
     * Session id kept as a string, replaced by each setPhpsessid call.
     */
    private String phpsessid;
    /**
     * IPv4 and IPv6 addresses are kept separately, and either may stay null.
     */
    private String ipv4;
    private String ipv6;
    private String s_info;
    private String agentId;
    private String siteId;
    /**
     * Its setter is named setmOaid, following the field name.
     */
    private String mOaid;
    private String traceId;
    /**
     * The version is held twice: a string name and an int code, set independently and not checked
     * against each other.
     */
    private String sdk_version;
    private int sdk_version_code;
    /**
     * Pack agent and site ids are separate from agentId and siteId; each pair has its own setters.
     */
    private String pack_agent_id;
    private String pack_site_id;
    private String media_site_id;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static SdkUserInfo provide() {
        if (instance == null) {
            instance = new SdkUserInfo();
        }
        return instance;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhpsessid(String phpsessid) {
        this.phpsessid = phpsessid;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public void setS_info(String s_info) {
        this.s_info = s_info;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setmOaid(String mOaid) {
        this.mOaid = mOaid;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setSdk_version_code(int sdk_version_code) {
        this.sdk_version_code = sdk_version_code;
    }

    public void setPack_agent_id(String pack_agent_id) {
        this.pack_agent_id = pack_agent_id;
    }

    public void setPack_site_id(String pack_site_id) {
        this.pack_site_id = pack_site_id;
    }

    public void setMedia_site_id(String media_site_id) {
        this.media_site_id = media_site_id;
    }
}
