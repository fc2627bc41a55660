/*
 * A coupon as plain fields with getters and setters. It is Serializable and kept only as data;
 * nothing here applies the discount or checks expiry.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * A discount coupon; value is taken off the cart total.
 */
public class CouponObject implements Serializable {
    private int id;
    /**
     * Strings start as "", never null on a fresh coupon.
     */
    private String name = "";
    private String description = "";
    private String code = "";
    private int type;
    /**
     * Stored as given. A fresh coupon has 0 here and in type and discounttype.
     */
    private int limit;
    private int discounttype;
    /**
     * A float, so an amount such as 0.1 is held only approximately.
     */
    private float value;
    /**
     * The expiry is kept as text; nothing here compares it with the current time.
     */
    private String expireon = "";
    private String createdAt = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getDiscounttype() {
        return discounttype;
    }

    public void setDiscounttype(int discounttype) {
        this.discounttype = discounttype;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getExpireon() {
        return expireon;
    }

    public void setExpireon(String expireon) {
        this.expireon = expireon;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
