/*
 * Holds one order inquiry as the app reads it back: amounts, status codes, dates, the franchise,
 * an optional coupon, the delivery address and the product lines. It is a plain bean whose setters
 * store every value exactly as given, without checks. Its only derived value is the order number.
 * Because it implements Serializable, Java serialization writes the nested franchise, coupon,
 * address and products along with it, so those types must be serializable as well.
 */
package com.jalrenex.parlourhubandoird.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order inquiry sent to a franchise. Items and delivery address are never null.
 */
public class InquiryObject implements Serializable {
    // Inquiry statuses, as the server's change-status call gives them.
    public static final int INQUIRY_PENDING = 1;
    /**
     * These values overlap the tracking steps below: 2 means canceled here but approved there, so
     * an int must be read against the set it came from.
     */
    public static final int INQUIRY_CANCELED = 2;
    public static final int INQUIRY_RESPONDED = 3;

    // Tracking steps, in the order the tracking screen compares them.
    public static final int PENDING = 1;
    public static final int APPROVED = 2;
    public static final int PREPARING = 3;
    public static final int ON_THE_WAY = 4;
    public static final int DELIVERED = 5;
    /**
     * CANCELED and FAILED sit numerically after DELIVERED, so a step value of 6 or 7 compares
     * greater than every normal step.
     */
    public static final int CANCELED = 6;
    public static final int FAILED = 7;

    private int id;
    /**
     * Starts empty rather than null because getOrderNumber calls length() on it; setting null
     * would make that call throw.
     */
    private String uniqueId = "";
    private int franchiseId;
    private float subTotal;
    private float tax;
    private float deliveryCharge;
    private float discount;
    /**
     * Stored as given; nothing here derives it from subtotal, tax, delivery charge and discount.
     */
    private float totalAmount;
    private int orderStatus;
    private int paymentStatus;
    private int paymentType;
    private String createdDate = "";
    private String updatedDate = "";
    private FranchiseObject objFranchise;
    /**
     * Has no default, so it is null until set, unlike the delivery address and item list.
     */
    private CouponObject objCoupon;
    private AddressObject objDeliveryAddress = new AddressObject();
    private ArrayList<ProductObject> arrItems = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getFranchiseId() {
        return franchiseId;
    }

    public void setFranchiseId(int franchiseId) {
        this.franchiseId = franchiseId;
    }

    public float getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(float subTotal) {
        this.subTotal = subTotal;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(float deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public FranchiseObject getObjFranchise() {
        return objFranchise;
    }

    public void setObjFranchise(FranchiseObject objFranchise) {
        this.objFranchise = objFranchise;
    }

    public CouponObject getObjCoupon() {
        return objCoupon;
    }

    public void setObjCoupon(CouponObject objCoupon) {
        this.objCoupon = objCoupon;
    }

    public AddressObject getObjDeliveryAddress() {
        return objDeliveryAddress;
    }

    public void setObjDeliveryAddress(AddressObject objDeliveryAddress) {
        this.objDeliveryAddress = objDeliveryAddress;
    }

    /**
     * Returns the held list itself, so a caller adding or removing products changes this inquiry.
     */
    public ArrayList<ProductObject> getArrItems() {
        return arrItems;
    }

    public void setArrItems(ArrayList<ProductObject> arrItems) {
        this.arrItems = arrItems;
    }

    /**
     * The number shown to the customer: the server's unique id, else the plain id.
     */
    public String getOrderNumber() {
        // An empty unique id falls back to the numeric id: with uniqueId "" and id 42 the result
        // is "42". Any non-empty unique id is used even when id is also set.
        return uniqueId.length() > 0 ? uniqueId : String.valueOf(id);
    }
}
