/*
 * A category as plain fields with getters and setters, Serializable for Java serialization.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * A product category of a franchise.
 */
public class CategoryObject implements Serializable {
    private int id;
    /**
     * Strings start as "", so a fresh category returns empty text rather than null.
     */
    private String name = "";
    private String description = "";
    private String imageUrl = "";
    /**
     * The int status is 0 until set.
     */
    private int status;
    /**
     * Timestamps are kept as the given text; nothing here parses them.
     */
    private String createdAt = "";
    private String updatedAt = "";
    /**
     * Set from outside; nothing here counts products.
     */
    private int productCount;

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

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}
