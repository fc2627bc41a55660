/*
 * Carries one offer's id, title, description, image and creation time as plain values, with every
 * text field starting as an empty string so readers need no null checks.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;

/**
 * An offer shown on a product.
 */
public class OfferObject implements Serializable {
    private int id;
    private String title = "";
    private String description = "";
    /**
     * Held as text only; nothing here loads or checks the image it refers to.
     */
    private String image = "";
    private String createdAt = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
