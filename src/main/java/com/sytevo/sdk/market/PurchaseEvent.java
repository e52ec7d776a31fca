/*
 * Holds one public mutable field, the product type, and has no behavior.
 */
package com.sytevo.sdk.market;

/**
 * 物品购买实体
 */
public class PurchaseEvent {

    public String productType;
}
