/*
 * Mutable bean of role facts a game reports; nothing here checks dataType's range or the other
 * values. GameActivity.exampleRole fills only dataType, server, role, level, occupation id and
 * sex, leaving the other strings null and the longs 0.
 */
package com.fendatro;

/**
 * 游戏上报的角色数据；dataType 取 1 到 6（3 为创建角色）。
 */
public class UserExtraData {
    /**
     * Set by the caller; exampleRole passes whatever it receives, 3 in the sample.
     */
    private int dataType;
    /**
     * Read through getEvent_type and getEventType but written only through setEvent_type.
     */
    private String event_type;
    /**
     * Free-form text with no parsing here.
     */
    private String additionalParameters;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level is a string, "1" in the example, not a number.
     */
    private String roleLevel;
    /**
     * Money is held as a string, so the class does no arithmetic or format checks on it.
     */
    private String moneyNum;
    /**
     * A long that stays 0 unless set; this class fixes no unit for it.
     */
    private long roleCreateTime;
    /**
     * Power is a long, 0 when never set.
     */
    private long power;
    /**
     * VIP is a string.
     */
    private String vip;
    /**
     * Occupation id "1" in the example; occupationName is separate and may stay null.
     */
    private String occupationId;
    private String occupationName;
    /**
     * Sex is a string code, "1" in the example.
     */
    private String sex;
    /**
     * The four guild fields are independent strings; a guild name without an id is not rejected.
     */
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    /**
     * A grade description with its own long time field, roleGradeUTime, 0 when unset.
     */
    private String roleGradeDesc;
    private long roleGradeUTime;
    /**
     * Balance and total pay amount are strings, unlike the long totals.
     */
    private String balance;
    private String totalPayAmount;
    /**
     * Online time is a long, 0 when unset.
     */
    private long totalOnlineTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public String getRoleGradeDesc() {
        return roleGradeDesc;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public long getRoleGradeUTime() {
        return roleGradeUTime;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalPayAmount() {
        return totalPayAmount;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    /**
     * 与 getEvent_type 相同。
     */
    public String getEventType() {
        return event_type;
    }
}
