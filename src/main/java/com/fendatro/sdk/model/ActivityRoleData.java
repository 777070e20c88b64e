/*
 * Mutable holder filled through setters; within this class its fields are read only by toString,
 * which prints every field in declaration order.
 */
package com.fendatro.sdk.model;

/**
 * 创建角色时保存的角色信息，供活动使用。
 */
public class ActivityRoleData {
    private String gameId;
    private String roleName;
    private String roleId;
    private String serverId;
    private String serverName;
    private String token;
    private String roleTime;
    private String agentId;
    private String siteId;
    /**
     * A plain int, so it reads 0 until setDataType is called; the string fields stay null until
     * set.
     */
    private int dataType;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * This setter stores roleName, which toString prints under that name.
     */
    public void setRoldName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // Null fields appear as the word null, since string concatenation converts them that way.
        return "ActivityRoleData{gameId=" + gameId + ", roleName=" + roleName + ", roleId=" + roleId
                + ", serverId=" + serverId + ", serverName=" + serverName + ", token=" + token
                + ", roleTime=" + roleTime + ", agentId=" + agentId + ", siteId=" + siteId
                + ", dataType=" + dataType + "}";
    }
}
