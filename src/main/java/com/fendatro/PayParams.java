/*
 * Mutable bean with no checks: any field may be null or zero, and nothing ties price to buyNum or
 * coinNum. GameActivity.examplePayParams shows what a game sets, namely price, product id, name
 * and description, role, server and extension.
 */
package com.fendatro;

import com.fendatro.sdk.model.PayOrderResult;

import java.util.List;

/**
 * 游戏的支付请求；下单后 SDK 填入订单号、通知地址和支付方式。
 */
public class PayParams {
    /**
     * Stored as float, so a price of 6 reads back as 6.0f; amounts with cents are subject to float
     * rounding.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * buyNum and coinNum are ints that default to 0 when the game leaves them unset, as the
     * example does.
     */
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    /**
     * Role and server ids are strings; the example uses "1" for both.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vip;
    /**
     * Free text chosen by the game, "example" in the sample, carried with the request as given.
     */
    private String extension;
    /**
     * Null until written back after an order is created; a fresh PayParams never has one.
     */
    private String orderID;
    private String payNotifyUrl;
    /**
     * The setter keeps the list it is given, not a copy, so later changes to that list show
     * through the getter.
     */
    private List<PayOrderResult.PayOption> data_options;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public List<PayOrderResult.PayOption> getData_options() {
        return data_options;
    }

    public void setData_options(List<PayOrderResult.PayOption> data_options) {
        this.data_options = data_options;
    }
}
