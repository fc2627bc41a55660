/*
 * A slider banner as plain fields with getters and setters, Serializable together with its linked
 * product.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * A home screen slider banner.
 */
public class HomeBannerObject implements Serializable {
    private int id;
    /**
     * Strings start as "", so a fresh banner returns empty text rather than null.
     */
    private String name = "";
    private String imageUrl = "";
    /**
     * The int status is 0 until set.
     */
    private int status;
    private String createdAt = "";
    private String updatedAt = "";
    /**
     * Null until set, so a banner may have no product. ProductObject is Serializable, since
     * PrefUtils.copy requires it.
     */
    private ProductObject objProduct;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public ProductObject getObjProduct() {
        return objProduct;
    }

    public void setObjProduct(ProductObject objProduct) {
        // Stored by reference, so changes to the passed product show through the banner.
        this.objProduct = objProduct;
    }
}
