/*
 * Plain holder of one payment request's order, product, role, amount and zone fields.
 */
package com.sytevo.sdk.entity;

public class PayParams {
    public String gameOrderId;
    public String productName;
    public String productDesc;
    public String gameRoleId;
    public String amount;

    /**
     * Boxed, so it stays null when unset.
     */
    public Integer payType;

    /**
     * 游戏扩展信息
     */
    public String gameExInfo;

    /**
     * 区服ID
     */
    public String gameZoneId;

}
