/*
 * Converts JSON from server responses into the app's model objects. Each array builder walks its
 * array and hands every element to the matching single-object builder. Object builders call one
 * another for nested entries, such as an order's franchise, coupon, address and items, or an
 * address's pin code and franchise. Every field read goes through the typed getters at the bottom.
 * These catch missing, null or mistyped values and return a default: "", 0, false, or an empty
 * JSON object or array. Bad data therefore shows up as default field values, not as exceptions.
 */
package com.jalrenex.parlourhubandoird.connection;

import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.CategoryObject;
import com.jalrenex.parlourhubandoird.object.CouponObject;
import com.jalrenex.parlourhubandoird.object.FranchiseObject;
import com.jalrenex.parlourhubandoird.object.HomeBannerObject;
import com.jalrenex.parlourhubandoird.object.InquiryObject;
import com.jalrenex.parlourhubandoird.object.OfferObject;
import com.jalrenex.parlourhubandoird.object.PincodeObject;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class acts as the response handler for all the
 * responses which are returned from the WebServices
 * in a proper entity like arrays and single entity values
 * which are referred as the object classes.
 */
public class ResponseHandler {

    /**
     * Nested franchise and address are parsed only when their keys exist. A key holding JSON null
     * still yields a nested object, filled with defaults from an empty JSON object.
     * setIsLogin(true) runs only if nothing above throws. The catch still returns the partly
     * filled object, and in that case this method has not set the login flag.
     */
    public static ProfileObject getProfile(JSONObject jsonobject) {
        ProfileObject obj = new ProfileObject();
        try {
            obj.setId(getInt(jsonobject, ApiUrl.strProfileId));
            obj.setMobileNo(getString(jsonobject, ApiUrl.strProfileContactNo));
            obj.setName(getString(jsonobject, ApiUrl.strProfileName));
            obj.setDOB(getString(jsonobject, ApiUrl.strProfileDOB));
            obj.setEmail(getString(jsonobject, ApiUrl.strProfileEmail));
            obj.setGender(getInt(jsonobject, ApiUrl.strProfileGender));
            obj.setProfilePicUrl(getString(jsonobject, ApiUrl.strProfilePic));
            obj.setCity(getString(jsonobject, ApiUrl.strProfileCity));
            obj.setMobileVerified(getInt(jsonobject, ApiUrl.strProfileVerify));
            if (jsonobject.has(ApiUrl.strProfileFranchise)) {
                obj.setObjFranchise(getFranchiseObject(getJSONObject(jsonobject, ApiUrl.strProfileFranchise)));
            }
            if (jsonobject.has(ApiUrl.strProfileAddress)) {
                obj.setObjAddress(getAddressObject(getJSONObject(jsonobject, ApiUrl.strProfileAddress)));
            }
            obj.setIsLogin(true);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Categories whose product count is zero or missing are dropped, since getInt gives 0 for a
     * missing count. For example, counts [3, 0, 5] yield two categories, so the result can be
     * shorter than the input.
     */
    public static ArrayList<CategoryObject> getCategoryArray(JSONArray jsonArray) {
        ArrayList<CategoryObject> categoryArray = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryObject objCategory = getCategoryObject(getJSONObject(jsonArray, i));
                if (objCategory.getProductCount() > 0) {
                    categoryArray.add(objCategory);
                }
            }
        }
        return categoryArray;
    }

    public static CategoryObject getCategoryObject(JSONObject jsonObject) {
        CategoryObject categoryObject = new CategoryObject();
        categoryObject.setId(getInt(jsonObject, ApiUrl.strCategoryId));
        categoryObject.setName(getString(jsonObject, ApiUrl.strCategoryTitle));
        categoryObject.setDescription(getString(jsonObject, ApiUrl.strCategoryDescription));
        categoryObject.setImageUrl(getString(jsonObject, ApiUrl.strCategoryPicture));
        categoryObject.setStatus(getInt(jsonObject, ApiUrl.strCategoryStatus));
        categoryObject.setCreatedAt(getString(jsonObject, ApiUrl.strCategoryCreatedAt));
        categoryObject.setUpdatedAt(getString(jsonObject, ApiUrl.strCategoryUpdatedAt));
        categoryObject.setProductCount(getInt(jsonObject, ApiUrl.strCategoryProductCount));
        return categoryObject;
    }


    /**
     * Keeps every element in server order. A non-object element becomes a banner with default
     * fields, because getJSONObject(array, i) substitutes an empty object.
     */
    public static ArrayList<HomeBannerObject> getSliderArray(JSONArray jsonArray) {
        ArrayList<HomeBannerObject> arrSlider = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                HomeBannerObject homeBannerObject = getSliderObject(getJSONObject(jsonArray, i));
                arrSlider.add(homeBannerObject);
            }
        }
        return arrSlider;
    }

    public static HomeBannerObject getSliderObject(JSONObject jsonObject) {
        HomeBannerObject homeBannerObject = new HomeBannerObject();
        homeBannerObject.setId(getInt(jsonObject, ApiUrl.strSliderId));
        homeBannerObject.setName(getString(jsonObject, ApiUrl.strSliderTitle));
        homeBannerObject.setImageUrl(getString(jsonObject, ApiUrl.strSliderPicture));
        homeBannerObject.setStatus(getInt(jsonObject, ApiUrl.strSliderStatus));
        homeBannerObject.setCreatedAt(getString(jsonObject, ApiUrl.strSliderCreatedAt));
        homeBannerObject.setUpdatedAt(getString(jsonObject, ApiUrl.strSliderUpdatedAt));
        // The linked product is parsed only when the key is present. Otherwise no product is set
        // on the banner.
        if (jsonObject.has(ApiUrl.strSliderProduct)) {
            homeBannerObject.setObjProduct(getProductObject(getJSONObject(jsonObject, ApiUrl.strSliderProduct)));
        }
        return homeBannerObject;
    }

    /**
     * Used both for plain product lists and for an order's item list in getOrderObject.
     */
    public static ArrayList<ProductObject> getProductArray(JSONArray jsonArray) {
        ArrayList<ProductObject> productArray = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                productArray.add(getProductObject(getJSONObject(jsonArray, i)));
            }
        }
        return productArray;
    }

    /**
     * Price is read as a double and narrowed to float. Availability is true only when the
     * franchise status equals exactly 1. A missing status reads as 0, which marks the product
     * unavailable.
     */
    public static ProductObject getProductObject(JSONObject jsonObject) {
        ProductObject productObject = new ProductObject();
        productObject.setId(getInt(jsonObject, ApiUrl.strProductsId));
        productObject.setName(getString(jsonObject, ApiUrl.strProductsName));
        productObject.setDescription(getString(jsonObject, ApiUrl.strProductsDescription));
        productObject.setPrice(getFloat(jsonObject, ApiUrl.strProductsPrice));
        productObject.setStock(getInt(jsonObject, ApiUrl.strProductsStock));
        productObject.setMaxQuantity(getInt(jsonObject, ApiUrl.strProductsMaxStock));
        productObject.setWishlist(getInt(jsonObject, ApiUrl.strProductsWishlist));
        productObject.setQuantity(getInt(jsonObject, ApiUrl.strProductsQty));
        productObject.setImage(getString(jsonObject, ApiUrl.strProductsImage));
        productObject.setCreatedAt(getString(jsonObject, ApiUrl.strProductsCreatedAt));
        productObject.setIsProductAvailable(getInt(jsonObject, ApiUrl.strProductsFranchiseStatus) == 1);
        // When the key exists but holds JSON null, getJSONArray returns an empty array, so the
        // product gets an empty offer list rather than none.
        if (jsonObject.has(ApiUrl.strProductsOffer)) {
            productObject.setArrOffer(getOfferArray(getJSONArray(jsonObject, ApiUrl.strProductsOffer)));
        }
        return productObject;
    }

    public static ArrayList<OfferObject> getOfferArray(JSONArray jsonArray) {
        ArrayList<OfferObject> offerArray = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                offerArray.add(getOfferObject(getJSONObject(jsonArray, i)));
            }
        }
        return offerArray;
    }

    public static OfferObject getOfferObject(JSONObject jsonObject) {
        OfferObject offerObject = new OfferObject();
        offerObject.setId(getInt(jsonObject, ApiUrl.strProductsOfferId));
        offerObject.setTitle(getString(jsonObject, ApiUrl.strProductsOfferTitle));
        offerObject.setDescription(getString(jsonObject, ApiUrl.strProductsOfferDescription));
        offerObject.setImage(getString(jsonObject, ApiUrl.strProductsOfferPicture));
        offerObject.setCreatedAt(getString(jsonObject, ApiUrl.strProductsOfferCreatedAt));
        return offerObject;
    }

    /**
     * Keeps the server's order. This method does no filtering and no sorting by the default flag.
     */
    public static ArrayList<AddressObject> getUserAddress(JSONArray arrAddress) {
        ArrayList<AddressObject> arrUserAddress = new ArrayList<>();
        if (arrAddress != null && arrAddress.length() > 0) {
            for (int i = 0; i < arrAddress.length(); i++) {
                AddressObject addressObject = getAddressObject(getJSONObject(arrAddress, i));
                arrUserAddress.add(addressObject);
            }
        }
        return arrUserAddress;
    }

    /**
     * Coordinates are read as doubles, so a missing position comes out as 0.0, 0.0. The isDefault
     * and isVerified flags are stored as the raw ints sent by the server.
     */
    public static AddressObject getAddressObject(JSONObject jsonObject) {
        AddressObject addressObject = new AddressObject();
        addressObject.setId(getInt(jsonObject, ApiUrl.strGetAddressId));
        addressObject.setShopName(getString(jsonObject, ApiUrl.strGetAddressShopName));
        addressObject.setContactNum(getString(jsonObject, ApiUrl.strGetAddressContactNo));
        addressObject.setShopContactPerson(getString(jsonObject, ApiUrl.strGetAddressShopContactPerson));
        addressObject.setAddress(getString(jsonObject, ApiUrl.strGetAddress));
        addressObject.setLandmark(getString(jsonObject, ApiUrl.strGetAddressLandmark));
        addressObject.setZipCode(getString(jsonObject, ApiUrl.strGetAddressZipCode));
        addressObject.setCityId(getInt(jsonObject, ApiUrl.strGetAddressCityId));
        addressObject.setCity(getString(jsonObject, ApiUrl.strGetAddressCityName));
        addressObject.setIsDefault(getInt(jsonObject, ApiUrl.strGetAddressIsDefault));
        addressObject.setIsVerified(getInt(jsonObject, ApiUrl.strGetAddressIsVerified));
        addressObject.setLat(getDouble(jsonObject, ApiUrl.strGetAddressLat));
        addressObject.setLng(getDouble(jsonObject, ApiUrl.strGetAddressLong));
        // A nested pin code can carry its own franchise, which getPinCodeObject parses in turn.
        if (jsonObject.has(ApiUrl.strGetAddressPinCode)) {
            addressObject.setObjPin(getPinCodeObject(getJSONObject(jsonObject, ApiUrl.strGetAddressPinCode)));
        }

        if (jsonObject.has(ApiUrl.strGetAddressFranchise)) {
            addressObject.setObjFranchise(getFranchiseObject(getJSONObject(jsonObject, ApiUrl.strGetAddressFranchise)));
        }

        return addressObject;
    }

    public static ArrayList<CouponObject> getCouponList(JSONArray arrCoupon) {
        ArrayList<CouponObject> arrCouponList = new ArrayList<>();
        if (arrCoupon != null && arrCoupon.length() > 0) {
            for (int i = 0; i < arrCoupon.length(); i++) {
                CouponObject couponObject = getCouponObject(getJSONObject(arrCoupon, i));
                arrCouponList.add(couponObject);
            }
        }
        return arrCouponList;
    }

    /**
     * Value is read as a float and discount type as an int. The expiry stays the raw server
     * string, with no date parsing here.
     */
    public static CouponObject getCouponObject(JSONObject jsonObject) {
        CouponObject couponObject = new CouponObject();
        couponObject.setId(getInt(jsonObject, ApiUrl.strCouponId));
        couponObject.setName(getString(jsonObject, ApiUrl.strCouponName));
        couponObject.setDescription(getString(jsonObject, ApiUrl.strCouponDescription));
        couponObject.setCode(getString(jsonObject, ApiUrl.strCouponCode));
        couponObject.setType(getInt(jsonObject, ApiUrl.strCouponType));
        couponObject.setLimit(getInt(jsonObject, ApiUrl.strCouponLimit));
        couponObject.setDiscounttype(getInt(jsonObject, ApiUrl.strCouponDiscountType));
        couponObject.setValue(getFloat(jsonObject, ApiUrl.strCouponValue));
        couponObject.setExpireon(getString(jsonObject, ApiUrl.strCouponExpireOn));
        couponObject.setCreatedAt(getString(jsonObject, ApiUrl.strCouponCreatedAt));
        return couponObject;
    }

    public static ArrayList<InquiryObject> getOrderList(JSONArray arrOrders) {
        ArrayList<InquiryObject> arrOrderList = new ArrayList<>();
        if (arrOrders != null && arrOrders.length() > 0) {
            for (int i = 0; i < arrOrders.length(); i++) {
                InquiryObject orderObject = getOrderObject(getJSONObject(arrOrders, i));
                arrOrderList.add(orderObject);
            }
        }
        return arrOrderList;
    }

    /**
     * Subtotal, discount and final amount are copied as the server sends them, and nothing is
     * recomputed here. Each of the four nested parts is optional and is parsed only when its key
     * is present.
     */
    public static InquiryObject getOrderObject(JSONObject jsonObject) {
        InquiryObject orderObject = new InquiryObject();
        orderObject.setId(getInt(jsonObject, ApiUrl.strGetInquiryId));
        orderObject.setUniqueId(getString(jsonObject, ApiUrl.strGetInquiryUniqueId));
        orderObject.setFranchiseId(getInt(jsonObject, ApiUrl.strGetInquiryFranchiseId));
        orderObject.setSubTotal(getFloat(jsonObject, ApiUrl.strGetInquiryCartAmount));
        orderObject.setDiscount(getFloat(jsonObject, ApiUrl.strGetInquiryDiscountAmount));
        orderObject.setTotalAmount(getFloat(jsonObject, ApiUrl.strGetInquiryFinalAmount));
        orderObject.setOrderStatus(getInt(jsonObject, ApiUrl.strGetInquiryStatus));
        orderObject.setPaymentStatus(getInt(jsonObject, ApiUrl.strGetInquiryPaymentStatus));
        orderObject.setCreatedDate(getString(jsonObject, ApiUrl.strGetInquiryCreatedAt));
        orderObject.setUpdatedDate(getString(jsonObject, ApiUrl.strGetInquiryUpdatedAt));
        if (jsonObject.has(ApiUrl.strGetInquiryFranchiseInfo)) {
            orderObject.setObjFranchise(getFranchiseObject(getJSONObject(jsonObject, ApiUrl.strGetInquiryFranchiseInfo)));
        }
        if (jsonObject.has(ApiUrl.strGetInquiryCoupon)) {
            orderObject.setObjCoupon(getCouponObject(getJSONObject(jsonObject, ApiUrl.strGetInquiryCoupon)));
        }
        if (jsonObject.has(ApiUrl.strGetInquiryAddress)) {
            orderObject.setObjDeliveryAddress(getAddressObject(getJSONObject(jsonObject, ApiUrl.strGetInquiryAddress)));
        }
        if (jsonObject.has(ApiUrl.strGetInquiryProduct)) {
            // Order items reuse the product builder, so each item's quantity comes from the
            // product quantity field.
            orderObject.setArrItems(getProductArray(getJSONArray(jsonObject, ApiUrl.strGetInquiryProduct)));
        }
        return orderObject;
    }


    public static ArrayList<FranchiseObject> getFranchise(JSONArray franchiseArray) {
        ArrayList<FranchiseObject> arrFranchise = new ArrayList<>();
        if (franchiseArray != null && franchiseArray.length() > 0) {
            for (int i = 0; i < franchiseArray.length(); i++) {
                FranchiseObject objFranchise = getFranchiseObject(getJSONObject(franchiseArray, i));
                arrFranchise.add(objFranchise);
            }
        }
        return arrFranchise;
    }

    /**
     * Distance is read as a float and coordinates as doubles. The active flag is set only when the
     * status key exists, and then only the value 1 means active. Without the key, the object keeps
     * the value it was created with.
     */
    public static FranchiseObject getFranchiseObject(JSONObject jsonObject) {
        FranchiseObject objFranchise = new FranchiseObject();
        objFranchise.setId(getInt(jsonObject, ApiUrl.strFranchiseId));
        objFranchise.setName(getString(jsonObject, ApiUrl.strFranchiseName));
        objFranchise.setAddress(getString(jsonObject, ApiUrl.strFranchiseAddress));
        objFranchise.setLat(getDouble(jsonObject, ApiUrl.strFranchiseLat));
        objFranchise.setLng(getDouble(jsonObject, ApiUrl.strFranchiseLng));
        objFranchise.setDistance(getFloat(jsonObject, ApiUrl.strFranchiseDistance));
        if (jsonObject.has(ApiUrl.strFranchiseStatus)) {
            objFranchise.setIsActive((getInt(jsonObject, ApiUrl.strFranchiseStatus) == 1));
        }
        return objFranchise;
    }


    /**
     * With isAddSelect, a placeholder with id 0 and the text "Select PinCode" goes first. For
     * example, 4 server pin codes then give 5 entries, with each server entry one index later than
     * in the JSON array.
     */
    public static ArrayList<PincodeObject> getPinCodeArray(JSONArray arrPinCode, boolean isAddSelect) {
        ArrayList<PincodeObject> arrPin = new ArrayList<>();
        if (isAddSelect) {
            PincodeObject objPin = new PincodeObject();
            objPin.setId(0);
            objPin.setPincode("Select PinCode");
            arrPin.add(objPin);
        }
        if (arrPinCode != null && arrPinCode.length() > 0) {
            for (int i = 0; i < arrPinCode.length(); i++) {
                PincodeObject pinCodeObject = getPinCodeObject(getJSONObject(arrPinCode, i));
                arrPin.add(pinCodeObject);
            }
        }
        return arrPin;
    }

    /**
     * The franchise attached to a pin code is parsed only when its key is present.
     */
    public static PincodeObject getPinCodeObject(JSONObject jsonObject) {
        PincodeObject objPin = new PincodeObject();
        objPin.setId(getInt(jsonObject, ApiUrl.strPinCodeId));
        objPin.setPincode(getString(jsonObject, ApiUrl.strPinCodeName));
        objPin.setTitle(getString(jsonObject, ApiUrl.strPinCodeTitle));
        if (jsonObject.has(ApiUrl.strPinCodeFranchiseInfo)) {
            objPin.setObjFranchise(getFranchiseObject(getJSONObject(jsonObject, ApiUrl.strPinCodeFranchiseInfo)));
        }
        return objPin;
    }

    /**
     * Returns "" when the key is missing or holds JSON null. org.json's getString turns other
     * values into text, so the number 42 becomes "42".
     */
    public static String getString(JSONObject jsonObject, String strKey) {
        String strValue = "";
        try {
            if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
                strValue = jsonObject.getString(strKey);
            } else {
                strValue = "";
            }
        } catch (JSONException e) {
        }
        return strValue;
    }

    /**
     * org.json's getInt converts numeric strings and cuts off fractions, so both "7" and 7.9 give
     * 7. A value that cannot be converted throws inside the try, and the method returns 0.
     */
    public static int getInt(JSONObject jsonObject, String strKey) {
        int intValue = 0;
        try {
            if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
                intValue = jsonObject.getInt(strKey);
            } else {
                intValue = 0;
            }
        } catch (JSONException e) {
        }
        return intValue;
    }

    /**
     * The value is read as a double and then narrowed, so digits beyond float precision (about
     * seven) are lost. An unreadable value gives 0.
     */
    public static float getFloat(JSONObject jsonObject, String strKey) {
        float floatValue = 0;
        try {
            if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
                double doubleVal = jsonObject.getDouble(strKey);
                floatValue = (float) doubleVal;
            } else {
                floatValue = 0;
            }
        } catch (JSONException e) {
        }
        return floatValue;
    }


    /**
     * org.json accepts true or false and the strings "true" or "false" in any case. A number such
     * as 1 throws and yields false.
     */
    public static boolean getBool(JSONObject jsonObject, String strKey) {
        boolean blnValue = false;
        try {
            if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
                blnValue = jsonObject.getBoolean(strKey);
            } else {
                blnValue = false;
            }
        } catch (JSONException e) {
        }
        return blnValue;
    }

    /**
     * Same pattern as getFloat but keeps full double precision, which the coordinate fields rely
     * on.
     */
    public static double getDouble(JSONObject jsonObject, String strKey) {
        double doubleValue = 0;

        try {
            if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
                doubleValue = jsonObject.getDouble(strKey);
            } else {
                doubleValue = 0;
            }
        } catch (JSONException e) {
        }
        return doubleValue;
    }

    /**
     * Never returns null. A missing, null or non-object value becomes a new empty JSONObject, so
     * callers can chain more getters, which then return their defaults.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String strKey) {
        JSONObject jsonObj;
        try {
            if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
                jsonObj = jsonObject.getJSONObject(strKey);
            } else {
                jsonObj = new JSONObject();
            }
        } catch (JSONException e) {
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    //arrays
    public static JSONObject getJSONObject(JSONArray jsonArray, int nIndex) {
        // An index out of range and a non-object element both raise JSONException in org.json, so
        // both give an empty object.
        JSONObject jsonObj;
        try {
            jsonObj = jsonArray.getJSONObject(nIndex);
        } catch (JSONException e) {
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    // strings
    public static JSONObject getJSONObject(String strResponse) {
        JSONObject jsonObj;
        // A response string that is not a JSON object, such as an HTML error page, gives an empty
        // object instead of throwing.
        try {
            jsonObj = new JSONObject(strResponse);
        } catch (JSONException e) {
            jsonObj = new JSONObject();
        }
        return jsonObj;
    }

    /**
     * Falls back like getJSONObject: a missing, null or non-array value gives an empty JSONArray.
     * The array builders above turn that into an empty list.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String strKey) {
        JSONArray jsonArray;
        try {
            if (jsonObject.has(strKey) && !jsonObject.isNull(strKey)) {
                jsonArray = jsonObject.getJSONArray(strKey);
            } else {
                jsonArray = new JSONArray();
            }
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }
}
