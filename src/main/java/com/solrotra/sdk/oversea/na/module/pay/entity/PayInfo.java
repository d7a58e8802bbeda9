/*
 * Holds what the game passes in for a payment: goods name and description, amount and currency,
 * the game's order id, name and pass-through data, and the paying role's id, name, level and
 * server. Every field is a string with a plain getter and setter. Nothing is checked or converted
 * here, so amount and level stay text exactly as given, and any field left unset reads null.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

/**
 * What the game asks to pay for: goods, amount, the game's order and the paying role.
 */
public class PayInfo {

    private String goodsName;

    private String goodsDesc;

    /**
     * 金额，如 "4.99"
     */
    private String money;

    /**
     * 游戏订单号
     */
    private String orderId;

    private String orderName;

    /**
     * 透传参数
     */
    private String orderExt;

    private String roleId;

    private String roleName;

    /**
     * roleLevel is a string here as in RoleInfo, so it can be copied across without conversion.
     */
    private String roleLevel;

    private String serverId;

    private String serverName;

    /**
     * 货币，如 "USD"
     */
    private String currency;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getMoney() {
        return money;
    }

    /**
     * There is no format or range check: any string, including empty text, is stored unchanged.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderExt() {
        return orderExt;
    }

    /**
     * orderExt is kept verbatim; this class never parses it.
     */
    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The currency is stored as given, with no check against any list of codes.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
