package com.jalrenex.parlourhubandoird.connection;

/**
 * Holds the endpoint URLs, the request parameter names and the response JSON keys. Every field is
 * static and non-final, and each value is the exact key the server sends or expects, whatever the
 * field name suggests.
 */
public class ApiUrl {


    private static String HOST_URL = System.getProperty("parlourhub.host", "https://www.salonshop.example/");
    /**
     * This ends in "/", so the endpoint paths below are appended with no leading slash, for
     * example "categories".
     */
    private static String VERSION_CODE = "v1/";
    /**
     * Every endpoint URL below is built from this value only once, when the class loads. Static
     * fields initialize in the order they are written, so these base fields must stay above the
     * URL fields. Changing HOST_URL or VERSION_CODE at runtime does not rebuild strHostName or any
     * URL already built from it.
     */
    private static String strHostName = HOST_URL + "api/" + VERSION_CODE;
    /**
     * Endpoints built on this prefix sit under the "secure/" path. The rest use strHostName, so
     * moving a URL from one prefix to the other changes the route it hits.
     */
    private static String strSecureHostName = HOST_URL + "api/" + VERSION_CODE + "secure/";

    //Response Status
    public static int nSuccess = 200;
    public static int nAccepted = 202;
    public static int nNoContent = 204;
    public static int nUnauthorized = 401;
    public static int nForbidden = 403;
    public static int nConflict = 409;
    public static int nPreConditionFailed = 412;
    public static int nInternalError = 500;

    /**
     * The int and the String are separate values (10 and "100"), not conversions of each other, so
     * editing one leaves the other unchanged.
     */
    public static int TOTAL_LENGTH = 10;
    public static String STR_TOTAL_LENGTH = "100";
    //Common Response Key
    public static String strStatus = "status";
    public static String strData = "data";
    public static String strMessage = "message";
    /**
     * Per the response comment above, this holds the total number of records, which can be larger
     * than the count in the current data list.
     */
    public static String strRecordsTotal = "data_all_count";
    public static String strParamCommonLength = "length";
    public static String strParamCommonStart = "start";

     /* Response Body
         data : {}
         data_all_count : total number of record
         message : error/success message
         status : Connection Status*/


    //Installation
    public static String strUrlSaveInstallation = strHostName + "installation";

    public static String strParamInstallAppIdentifier = "appIdentifier";
    public static String strParamInstallAppVersion = "appVersion";
    public static String strParamInstallDeviceToken = "deviceToken";
    public static String strParamInstallDeviceType = "deviceType";
    /**
     * The field says InstallationID, but the server key is "deviceUUID". The value sent is the
     * installation UUID.
     */
    public static String strParamInstallInstallationID = "deviceUUID";
    /**
     * The server key is "customerId", the user id from sign-up or OTP verification.
     */
    public static String strParamInstallUserID = "customerId";

    /*Request Body
        appIdentifier : Package Name
        appVersion : App Version
        deviceToken :  GCM token
        deviceType : MOBILE
        deviceUUID : Installation UUID
        customerId : User ID*/

    //Get Basic Token
    public static String strUrlGetBasicToken = strHostName + "auth/basic-token";

    /*Response Body
        data : { authToken: basic token }
        message : error/success message
        status : Connection Status*/

    //SignUp
    public static String strUrlSignUp = strHostName + "customer/join";

    public static String strParamSignUpNo = "contactno";
    /**
     * Read from the sign-up response data. The id exists before the user is verified.
     */
    public static String strSignUpUserId = "id";

    /*Request Body
        contactno :  contact no
        Response Body
        data :  {key,id}
        key : OTP Key
        id : User ID (User is not verified only User ID is exist)
        message : error/success message
        status : Connection Status*/


    //Verify OTP
    public static String strUrlVerifyOTP = strHostName + "customer/otp/verify";

    public static String strParamVerifyOTPContactNo = "contactno";
    public static String strParamVerifyOTP = "otp";

    /**
     * "key" is the OTP key returned in the sign-up response data, not a request parameter of
     * verify.
     */
    public static String strVerifyOTPKey = "key";

    /*Request Body
        contactno :  contact no
        otp : 6 digit otp for verification
        Response Body
        data :  {token,user}
        user : {user profile}
        token : user token
        message : error/success message
        status : Connection Status*/

    //Get Profile
    public static String strUrlGetProfile = strSecureHostName + "customer/profile";

    public static String strProfileId = "id";
    public static String strProfileEmail = "email";
    /**
     * The profile response uses "contact_no", but the update request below expects "contactno".
     * The two keys are not interchangeable.
     */
    public static String strProfileContactNo = "contact_no";
    public static String strProfileName = "name";
    public static String strProfileVerify = "verify";
    public static String strProfileGender = "gender";
    public static String strProfilePic = "profilePic";
    public static String strProfileDOB = "dob";
    public static String strProfileCity = "city";
    public static String strProfileFranchise = "franchise";
    public static String strProfileAddress = "address";

    /*Response Body
        data :  {token,user}
        customer : {customer profile}
        message : error/success message
        status : Connection Status*/


    //Get Category
    public static String strUrlGetCategory = strHostName + "categories";

    public static String strParamCategoryFranchiseId = "franchiseId";

    public static String strCategoryId = "id";
    public static String strCategoryTitle = "title";
    public static String strCategoryDescription = "description";
    public static String strCategoryStatus = "status";
    public static String strCategoryPicture = "picture";
    public static String strCategoryCreatedAt = "createdAt";
    public static String strCategoryUpdatedAt = "updatedAt";
    public static String strCategoryProductCount = "productCount";

    /*Request Header
        encodeKey:  basic token
        Request Body
        franchiseId :  Franchise ID
        Response Body
        category : {}
        message : error/success message
        status : Connection Status*/

    //Slider
    public static String strUrlGetSlider = strHostName + "slider";

    public static String strSliderId = "id";
    public static String strSliderTitle = "title";
    public static String strSliderStatus = "status";
    public static String strSliderPicture = "picture";
    public static String strSliderCreatedAt = "createdAt";
    public static String strSliderUpdatedAt = "updatedAt";
    public static String strSliderProduct = "product";

    /*Response Body
        slider : {}
        message : error/success message
        status : Connection Status*/


    //Update Profile
    public static String strUrlUpdateProfile = strSecureHostName + "customer/update";

    public static String strParamUpdateProfileName = "name";
    public static String strParamUpdateProfileEmail = "email";
    public static String strParamUpdateProfileContactNo = "contactno";
    public static String strParamUpdateProfileGender = "gender";
    public static String strParamUpdateProfileDOB = "dob";
    public static String strParamUpdateProfileCity = "city";

    /*Request Body
        name :  Customer name
        email : Customer email
        contactno : customer contact no
        gender : customer gender
        dob : customer Date of birth
        city : customer city

        Response Body
        customer : {}
        message : error/success message
        status : Connection Status*/

    //Update Profile Pic
    public static String strUrlUpdateProfilePic = strSecureHostName + "customer/picture/update";

    public static String strParamProfilePicName = "profilePicName";

    /*Request Body
        profilePicName :  profilePicName (from get profile api or upload profile pic api)

        Response Body
        message : error/success message
        status : Connection Status*/


    //Get Products
    public static String strUrlGetProducts = strHostName + "product/list";

    /**
     * This ends in "/", so the product id is appended straight to the URL rather than sent as a
     * body parameter.
     */
    public static String strUrlGetProductsDetail = strHostName + "product/details/";

    public static String strUrlGetBookmarkProducts = strSecureHostName + "product/bookmark/list";

    public static String strParamProductsFranchiseId = "franchiseId";
    public static String strParamProductsCategoryId = "categoryId";
    public static String strParamProductsProductId = "productId";
    /**
     * Per the request comment, accepted values are "name" or "price".
     */
    public static String strParamProductsSortBy = "sortby";
    /**
     * "1" sorts ascending and "-1" descending.
     */
    public static String strParamProductsSortOn = "sorton";

    public static String strProductsId = "id";
    public static String strProductsName = "name";
    /**
     * The product response uses "category_id", while list requests send "categoryId"
     * (strParamProductsCategoryId).
     */
    public static String strProductsCategoryId = "category_id";
    public static String strProductsDescription = "description";
    public static String strProductsPrice = "price";
    public static String strProductsStock = "stock";
    /**
     * The server key is "maxQuantity", though the field is named MaxStock.
     */
    public static String strProductsMaxStock = "maxQuantity";
    public static String strProductsImage = "image";
    public static String strProductsWishlist = "wishlist";
    public static String strProductsQty = "qty";
    public static String strProductsCreatedAt = "createdAt";
    public static String strProductsFranchiseStatus = "franchiseProductStatus";
    public static String strProductsOffer = "offer";
    /**
     * This and the offer keys below are read inside the nested "offer" object. They share the
     * strings "id", "title" and "createdAt" with top-level keys, so they only resolve against the
     * right object.
     */
    public static String strProductsOfferId = "id";
    public static String strProductsOfferTitle = "title";
    public static String strProductsOfferDescription = "description";
    public static String strProductsOfferPicture = "picture";
    public static String strProductsOfferCreatedAt = "createdAt";

    /*Request Header
        encodeKey:  basic token
        Request Body
        franchiseId :  Franchise ID
        sortby : "name/price"
        sorton : "1" or "-1" (1 is ascending, -1 descending)
        categoryId :  Category Id (get only product of this category) (Optional)
        Response Body
        {product} : {}
        message : error/success message
        status : Connection Status*/

    //Get Address
    public static String strUrlGetAddress = strSecureHostName + "customer/address";

    /**
     * Like the set-default URL below, this ends in "/" and expects the address id appended to it.
     */
    public static String strUrlDeleteAddress = strSecureHostName + "customer/address/delete/";
    public static String strUrlSetDefaultAddress = strSecureHostName + "customer/address/default/";

    /**
     * Address responses use snake_case keys such as "shop_name", while the add request below uses
     * "shopname". Parse with these and send with the strParamAddAddress keys.
     */
    public static String strGetAddressId = "id";
    public static String strGetAddressShopName = "shop_name";
    public static String strGetAddressContactNo = "shop_contact_no";
    public static String strGetAddressShopContactPerson = "shop_contact_person";
    public static String strGetAddress = "address";
    public static String strGetAddressLandmark = "landmark";
    public static String strGetAddressZipCode = "zip_code";
    public static String strGetAddressCityId = "city_id";
    public static String strGetAddressCityName = "city_name";
    /**
     * The server key is "verify".
     */
    public static String strGetAddressIsVerified = "verify";
    public static String strGetAddressLat = "lat";
    public static String strGetAddressLong = "lng";
    /**
     * Per the add request comment, the default flag is reported back by the get, add, update and
     * delete address calls.
     */
    public static String strGetAddressIsDefault = "isdefault";
    public static String strGetAddressFranchise = "franchiseInfo";
    public static String strGetAddressPinCode = "pincodeInfo";

    /*Request Header
        encodeKey:  token
        Response Body
        addresses : [{ }]
        data_all_count : Number of record
        defaultId : default address id
        message : error/success message
        status : Connection Status*/

    //Add Address
    public static String strUrlAddAddress = strSecureHostName + "customer/address/add";

    public static String strParamAddAddressShopName = "shopname";
    /**
     * The server key is "shopcontactno", the shop contact number.
     */
    public static String strParamAddAddressShopContactPersonNo = "shopcontactno";
    public static String strParamAddAddressShopContactPerson = "shopcontactperson";
    public static String strParamAddAddress = "address";
    public static String strParamAddAddressLandmark = "landmark";
    /**
     * The request sends a pin code id, while the address response reports "zip_code".
     */
    public static String strParamAddAddressZipcodeId = "zipcodeId";
    public static String strParamAddAddressCityId = "cityid";
    public static String strParamAddAddressLat = "lat";
    public static String strParamAddAddressLong = "lng";
    /**
     * The value is true or false.
     */
    public static String strParamAddAddressDefault = "isdefault";

    /*Request Body
       shopname : Shop name
       shopcontactno : Shop contact no
       shopcontactperson : Shop contact person
       address : Address
       landmark : Landmark
       zipcodeId : Pin code id
       cityid : City id
       lat : Latitude
       lng : Longitude
       isdefault : true/false (default is set return in get,add,update,delete address api)
       Response Body
       message : error/success message
       status : Connection Status*/

    //Update Address
    public static String strUrlUpdateAddress = strSecureHostName + "customer/address/update/";

    /*Request Body
       shopname : Shop name
       shopcontactno : Shop contact no
       shopcontactperson : Shop contact person
       address : Address
       landmark : Landmark
       zipcodeId : Pin code id
       cityid : City id
       lat : Latitude
       lng : Longitude
       isdefault : true/false (default is set return in get,add,update,delete address api)
       Response Body
       message : error/success message
       status : Connection Status*/


    //Bookmark
    public static String strUrlBookmark = strSecureHostName + "product/bookmark/status";

    /**
     * This is lowercase "productid", unlike "productId" used by the product detail parameter. The
     * server matches keys by exact case.
     */
    public static String strParamBookmarkProductId = "productid";
    /**
     * This request key shares the string "status" with the common response status key. Here it
     * means true to bookmark and false to delete.
     */
    public static String strParamBookmarkStatus = "status";

    /*Request Header
        encodeKey:  token
        Request Body
        productid : Product Id (not in product)
        status : true/false (Bookmark/delete)
        Response Body
        message : error/success message
        status : Connection Status*/

    //Validate Location
    public static String strUrlValidateLocation = strHostName + "validate/location";
    public static String strUrlValidateFranchise = strHostName + "franchise/get";

    public static String strParamValidateLocationLat = "lat";
    public static String strParamValidateLocationLng = "lng";

    /**
     * These strings must match the response keys character for character, as the server spells
     * them, whatever the field names say.
     */
    public static String strValidateLocationWarehhouse1 = "watehouse_1";
    public static String strValidateLocationWarehhouse2 = "watehouse_2";
    public static String strValidateLocationWarehhouseLat = "warehhouselat";
    public static String strValidateLocationWarehhouseLng = "warehhouselng";
    public static String strValidateLocationDistance = "distance";
    public static String strValidateLocationAllowAreaDistance = "allowareadistance";
    /**
     * The value is true or false, telling whether the given lat and lng fall within the allowed
     * area distance.
     */
    public static String strValidateLocationInArea = "inarea";

    /*Request Body
        lat : Latitude
        lng : Longitude
        Response Body
        allowareadistance : Area distance
        distance : Distance
        inarea : true/false
        lat : Latitude
        lng : Longitude
        message : error/success message
        status : Connection Status
        warehhouselat : Warehouse latitude
        warehhouselng : Warehouse longitude
        watehouse_1 : title of warehouse
        watehouse_2 : title of warehouse*/

    //Refresh Cart
    public static String strUrlRefreshCart = strHostName + "product/muliple/details";

    public static String strParamRefreshFranchiseId = "franchiseId";
    /**
     * The value "id" is the key of each entry's product id inside the "product" array, next to
     * "qty" and "price".
     */
    public static String strParamRefreshCastId = "id";
    public static String strParamRefreshProduct = "product";

    /*Request Body
        {
        "franchiseId":"<franchise id>",
        "product": [{
        "id": "<product id>",
        "qty": 12,
        "price": 200,
        }]}
        Response Body
        message : error/success message
        status : Connection Status
        [{}]*/


    //Get Coupon
    public static String strUrlGetCoupon = strHostName + "coupon";
    public static String strUrlApplyCoupon = strSecureHostName + "coupon/apply";

    /**
     * The apply request key is lowercase "couponid", while the inquiry request uses "couponId".
     * Keep each with its own endpoint.
     */
    public static String strParamCouponId = "couponid";
    public static String strCouponId = "id";
    public static String strCouponName = "name";
    public static String strCouponDescription = "description";
    public static String strCouponCode = "code";
    public static String strCouponType = "type";
    public static String strCouponLimit = "limit";
    public static String strCouponDiscountType = "discounttype";
    public static String strCouponValue = "value";
    public static String strCouponExpireOn = "expireon";
    public static String strCouponCreatedAt = "createdAt";

    /*Request Header
        encodeKey:  basic token
        Response Body
        coupon : Coupon id (returned by apply coupon key if you send 0 as coupon id, only exist when user is logged in)
        data : [{ }]
        data_all_count : Number of record
        message : error/success message
        status : Connection Status*/


    //Add Inquiry
    public static String strUrlAddInquiry = strSecureHostName + "product/inquiry";

    public static String strParamAddInquiryFranchiseId = "franchiseId";
    public static String strParamAddInquiryAddressId = "addressId";
    /**
     * This is optional. Send 0 when no coupon applies.
     */
    public static String strParamAddInquiryCouponId = "couponId";
    public static String strParamAddInquiryCartAmount = "cartamount";
    public static String strParamAddInquiryDiscountAmount = "discountamount";
    /**
     * Per the request comment, this is the cart amount after the discount. For example, cartamount
     * 500 with discountamount 50 gives finalamount 450.
     */
    public static String strParamAddInquiryFinalAmount = "finalamount";
    public static String strParamAddInquiryCustomerNote = "customernote";
    /**
     * Each entry in the "product" array carries "productid", "qty" and "price", for example
     * {"productid": "...", "qty": 2, "price": 200}.
     */
    public static String strParamAddInquiryProduct = "product";
    public static String strParamAddInquiryProductId = "productid";
    public static String strParamAddInquiryProductQty = "qty";
    public static String strParamAddInquiryProductPrice = "price";

    /*Request Header
        encodeKey:  basic token
        Request Body
        franchiseId : Franchise id,
        addressId : Address id,
        couponId : Coupon id (optional else 0),
        cartamount : Cart amount,
        discountamount : Discount amount,
        finalamount : Final amount after discount,
        customernote : Customer note,
        "product": [{
        "productid": "<product id>",
        "qty":2,
        "price": 200
        }]
        Response Body
        message : error/success message
        status : Connection Status*/


    //Get Inquiry
    public static String strUrlGetInquiry = strSecureHostName + "product/inquiry/list";

    /**
     * The inquiry id is appended after the trailing "/".
     */
    public static String strUrlGetInquiryDetail = strSecureHostName + "product/inquiry/details/";

    /**
     * Accepted values are id, name, price and createdAt.
     */
    public static String strParamInquirySortBy = "sortby";
    /**
     * 1 sorts ascending and -1 descending.
     */
    public static String strParamInquirySortOn = "sorton";
    public static String strGetInquiryId = "id";
    public static String strGetInquiryUniqueId = "uniqueId";
    public static String strGetInquiryFranchiseId = "franchiseId";
    public static String strGetInquiryFranchiseInfo = "franchiseInfo";
    public static String strGetInquiryCoupon = "coupon";
    public static String strGetInquiryCartAmount = "cart_amount";
    public static String strGetInquiryDiscountAmount = "discount_amount";
    public static String strGetInquiryFinalAmount = "final_amount";
    public static String strGetInquiryStatus = "status";
    public static String strGetInquiryPaymentStatus = "paymentStatus";
    public static String strGetInquiryCustomerNote = "customer_note";
    public static String strGetInquiryAddress = "address";
    public static String strGetInquiryCreatedAt = "createdAt";
    public static String strGetInquiryUpdatedAt = "updatedAt";
    public static String strGetInquiryProduct = "product";

    /*Request Header
        encodeKey:  basic token
        Request Body
        sortby : id, name, price, createdAt
        sorton : 1,-1 (asc,desc)
        Response Body
        message : error/success message
        list : [{}]
        status : Connection Status*/



    //Maintenance Mode
    public static String strUrlMaintenanceMode = strHostName + "maintenance";

    /**
     * The maintenance values arrive as strings, for example "false" and "1", and must be compared
     * or parsed as text.
     */
    public static String strMaintenanceMode = "ANDROID_MAINTENANCE";
    public static String strMaintenanceMessage = "ANDROID_MAINTENANCE_MESSAGE";
    /**
     * This holds the latest Android version as a string, for example "1".
     */
    public static String strMaintenanceVersion = "ANDROID_LATEST_VERSION";

    /*Response Body
        data : {
        ANDROID_LATEST_VERSION: "1",
        ANDROID_MAINTENANCE: "false",
        ANDROID_MAINTENANCE_MESSAGE: "maintenace... Try again"
        }
        message : error/success message
        status : Connection Status*/


    //Change Status
    public static String strUrlChangeStatus = strSecureHostName + "product/inquiry/update/";

    /**
     * Per the request comment, 1 means placed order, 2 canceled and 3 completed.
     */
    public static String strParamChangeStatus = "status";

    /*Request Header
        encodeKey:  basic token
        Request Body
        status : status 1 = placed order, 2 = canceled, 3 =completed,
        Response Body
        message : error/success message
        status : Connection Status*/

    //Logout User
    public static String strUrlLogout = strSecureHostName + "customer/logout";

    /*Request Header
        encodeKey:  basic token
        Response Body
        message : error/success message
        data : {}
        status : Connection Status*/



    //Common URL
    public static String strUrlCommon = strHostName + "common";

    public static String strCommonContactNo = "KEY_CONTACT_NO";
    public static String strCommonContactEmail = "KEY_EMAIL";
    public static String strCommonContactAddress = "KEY_ADDRESS";
    /**
     * This holds the minimum order value from the common settings response.
     */
    public static String strCommonContactMinCartValue = "KEY_MIN_ORDER_VALUE";


    /*Response Body
        KEY_ADDRESS: Contact address
        KEY_CONTACT_NO: Contact number
        KEY_EMAIL: Contact email
        KEY_MIN_ORDER_VALUE: Minimum order value
        message : error/success message
        status : Connection Status*/


    //Search Products
    public static String strUrlSearch = strHostName + "product/search/list";

    public static String strParamSearchFranchiseId = "franchiseId";
    /**
     * This holds the search keyword.
     */
    public static String strParamSearchValue = "searchvalue";
    /**
     * Accepted values are name, price, createdAt and updatedAt.
     */
    public static String strParamSearchSortBy = "sortby";
    public static String strParamSearchSortOn = "sorton";

    /*Request Body
        franchiseId : Franchise ID
        searchvalue : Search Keyword
        sortby : name,price,createdAt,updatedAt
        sorton : 1 : ASC , -1 : DESC
        Response Body
        data : [{}]
        message : error/success message
        status : Connection Status*/

    //Franchise
    public static String strUrlFranchise = strHostName + "franchise";

    /**
     * The same "lat" and "lng" strings serve as request parameters here and as response keys for
     * each franchise below.
     */
    public static String strParamFranchiseLat = "lat";
    public static String strParamFranchiseLng = "lng";
    public static String strFranchiseId = "id";
    public static String strFranchiseName = "name";
    public static String strFranchiseAddress = "address";
    public static String strFranchiseLat = "lat";
    public static String strFranchiseLng = "lng";
    public static String strFranchiseDistance = "distance";
    public static String strFranchiseStatus = "status";

    /*Request Body
        lat : Latitude
        lng : Longitude
        Response Body
        data : [{}]
        message : error/success message
        status : Connection Status*/


    //Pin Code
    public static String strUrlPinCode = strHostName + "pincode";

    public static String strPinCodeId = "id";
    /**
     * The pin code value itself comes under "pincode". "title" is a separate field.
     */
    public static String strPinCodeName = "pincode";
    public static String strPinCodeTitle = "title";
    public static String strPinCodeFranchiseInfo = "franchiseInfo";

    /*Response Body
        list : [{}]
        message : error/success message
        status : Connection Status*/
}
