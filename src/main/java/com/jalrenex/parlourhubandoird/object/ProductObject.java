/*
 * Describes one product and, through quantity, how many of it sit in the cart, alongside price,
 * stock, a per-order cap, availability and its offers. Setters store values unchecked, so keeping
 * quantity within stock and maxQuantity is left to callers.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of a franchise; quantity is how many of it the cart holds.
 */
public class ProductObject implements Serializable {
    private int id;
    private String name = "";
    private String description = "";
    private float price;
    private int stock;
    private int maxQuantity;
    private int wishlist;
    /**
     * Not checked against stock or maxQuantity here; zero or negative values are stored as given.
     */
    private int quantity;
    private String image = "";
    private String createdAt = "";
    /**
     * Defaults to false, so a product read without this flag counts as unavailable.
     */
    private boolean isProductAvailable;
    /**
     * Starts empty, so a product without offers yields an empty list rather than null unless a
     * caller sets null.
     */
    private ArrayList<OfferObject> arrOffer = new ArrayList<>();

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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public int getWishlist() {
        return wishlist;
    }

    public void setWishlist(int wishlist) {
        this.wishlist = wishlist;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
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

    public boolean getIsProductAvailable() {
        return isProductAvailable;
    }

    public void setIsProductAvailable(boolean isProductAvailable) {
        this.isProductAvailable = isProductAvailable;
    }

    /**
     * Returns the held list itself, so callers that change it change this product.
     */
    public ArrayList<OfferObject> getArrOffer() {
        return arrOffer;
    }

    public void setArrOffer(ArrayList<OfferObject> arrOffer) {
        this.arrOffer = arrOffer;
    }
}
