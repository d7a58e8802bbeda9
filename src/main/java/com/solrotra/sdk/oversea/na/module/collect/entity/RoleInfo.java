/*
 * Holds the game role a report describes: role and server names and ids, level, balance, VIP,
 * guild and extra as strings, plus creation and level-up times as longs. Values come in through
 * the setters, and toString turns the whole object into JSON with Gson using the field names as
 * keys. timeLevelUp has only a setter, so it is read only through that JSON.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

import com.google.gson.Gson;

/**
 * The game role a report is about. toString() is its JSON (field names as keys), which the collect
 * request sends as role_info.
 */
public class RoleInfo {

    private String roleName;

    private String roleId;

    /**
     * The level is a string, as are balance and vip, so they are written to JSON quoted, for
     * example "roleLevel":"30".
     */
    private String roleLevel;

    private String serverName;

    private String serverId;

    /**
     * 游戏币余额
     */
    private String balance;

    private String vip;

    /**
     * 公会名
     */
    private String partyName;

    private String extra;

    /**
     * 角色创建时间（秒），-1 表示未提供
     */
    private long timeCreate;

    /**
     * 角色升级时间（秒）
     */
    private long timeLevelUp;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setTimeLevelUp(long timeLevelUp) {
        this.timeLevelUp = timeLevelUp;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. By Gson's default, null string fields are left out of
        // the output, while timeCreate and timeLevelUp always appear and read 0 if never set.
        return new Gson().toJson(this);
    }
}
