/*
 * Stand-in for the shop's server, which cannot be had: a small working server for every endpoint
 * the app calls, in the methods, paths and keys the app sends. It keeps customers, OTPs, tokens,
 * addresses, bookmarks, inquiries and stock in memory, seeded from shop-data.json beside it. It
 * sends no SMS: each OTP it makes is printed to its console.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=shopstub.ShopServer
 * (port from -Dport, 8080 by default, on 127.0.0.1 only).
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

    /** The seed data, and the server's state from then on. */
    public final JSONObject data;
    public final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<JSONObject> customers = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    private final List<JSONObject> inquiries = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private int nextId = 100;

    public ShopServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException, JSONException {
        ShopServer server = new ShopServer(Integer.getInteger("port", 8080));
        server.start();
        System.out.println("Shop stand-in on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    private static Path dataFile() {
        Path path = Paths.get("stubs", "server", "shop-data.json");
        return Files.exists(path) ? path : Paths.get("shop-data.json");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** What a request failed on: answered with this HTTP status and message. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Call {
        String method;
        String path;
        JSONObject body;
        byte[] raw;
        String contentType;
        JSONObject customer;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        byte[] picture = null;
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().toString().replaceAll("\\?.*", "");
            call.raw = readAll(exchange.getRequestBody());
            call.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            call.body = call.contentType.startsWith("application/json") && call.raw.length > 0
                    ? new JSONObject(new String(call.raw, StandardCharsets.UTF_8)) : new JSONObject();
            Integer customerId = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Tokenkey")));
            call.customer = customerId == null ? null : byId(customers, customerId);
            if (call.path.startsWith("/uploads/")) {
                picture = pictures.get(call.path.substring("/uploads/".length()));
                if (picture == null) {
                    throw new Failure(404, "No such picture");
                }
                reply = null;
            } else if (call.path.startsWith("/api/v1/secure/")) {
                if (call.customer == null) {
                    throw new Failure(401, "Please login again");
                }
                reply = secure(call, call.path.substring("/api/v1/secure/".length()), exchange);
            } else if (call.path.startsWith("/api/v1/")) {
                reply = open(call, call.path.substring("/api/v1/".length()));
            } else {
                throw new Failure(404, "No such path");
            }
        } catch (Failure failure) {
            status = failure.status;
            reply = answer(false, failure.getMessage(), null);
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            reply = answer(false, "Bad request: " + e.getMessage(), null);
        }
        byte[] bytes = picture != null ? picture : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", picture != null ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject open(Call call, String path) throws JSONException {
        JSONObject b = call.body;
        switch (call.method + " " + path) {
            case "POST customer/join":
                return join(b.getString("contactno").trim());
            case "POST customer/otp/verify":
                return verify(b.getString("contactno").trim(), b.getString("otp").trim());
            case "POST categories":
                return answer(true, "", categories(b.getInt("franchiseId")));
            case "POST slider":
                return answer(true, "", sliders(b.getInt("franchiseId"), call.customer));
            case "POST product/list":
                return answer(true, "", page(products(b.getInt("franchiseId"), b.getInt("categoryId"), null, call.customer), b));
            case "POST product/search/list":
                return answer(true, "", page(products(b.getInt("franchiseId"), 0, b.getString("searchvalue"), call.customer), b));
            case "POST product/details/":
                return answer(true, "", productJson(byId(array("products"), b.getInt("productId")), b.getInt("franchiseId"), call.customer));
            case "POST product/muliple/details":
                return refreshCart(b, call.customer);
            case "GET coupon":
                return answer(true, "", array("coupons"));
            case "POST franchise":
                return answer(true, "", franchisesNear(b.getDouble("lat"), b.getDouble("lng")));
            case "POST franchise/get":
                return inArea(b.getDouble("lat"), b.getDouble("lng"));
            case "GET pincode":
                return answer(true, "", pincodes());
            case "GET common":
                return answer(true, "", data.getJSONObject("common"));
            default:
                throw new Failure(404, "No such endpoint: " + call.method + " " + path);
        }
    }

    private JSONObject secure(Call call, String path, HttpExchange exchange) throws JSONException {
        JSONObject b = call.body;
        JSONObject me = call.customer;
        int id = path.matches(".*/\\d+$") ? Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)) : 0;
        String route = path.replaceAll("/\\d+$", "/{id}");
        switch (call.method + " " + route) {
            case "GET customer/profile":
                return answer(true, "", profile(me));
            case "POST customer/update":
                for (String key : new String[]{"name", "email", "dob", "city"}) {
                    me.put(key, b.getString(key));
                }
                me.put("gender", b.getInt("gender"));
                return answer(true, "Profile updated", profile(me));
            case "POST customer/picture/update":
                return updatePicture(call, exchange);
            case "GET customer/logout":
                tokens.values().remove(me.getInt("id"));
                return answer(true, "Logged out", new JSONObject());
            case "GET customer/address":
                return answer(true, "", myAddresses(me));
            case "POST customer/address/add":
                return saveAddress(me, new JSONObject().put("id", nextId++).put("customerId", me.getInt("id")), b, true);
            case "PUT customer/address/update/{id}":
                return saveAddress(me, myAddress(me, id), b, false);
            case "GET customer/address/default/{id}":
                setDefault(me, myAddress(me, id));
                return answer(true, "Default address set", addressJson(myAddress(me, id)));
            case "DELETE customer/address/delete/{id}":
                addresses.remove(myAddress(me, id));
                if (me.optInt("defaultAddressId") == id) {
                    me.remove("defaultAddressId");
                }
                return answer(true, "Address deleted", new JSONObject());
            case "POST product/bookmark/status":
                return bookmark(me, b);
            case "POST product/bookmark/list":
                return answer(true, "", page(bookmarked(me, b.getInt("franchiseId")), b));
            case "POST coupon/apply":
                return answer(true, "Coupon applied", validCoupon(b.getInt("couponid")));
            case "POST product/inquiry":
                return placeInquiry(me, b);
            case "POST product/inquiry/list":
                return answer(true, "", page(myInquiries(me), b));
            case "GET product/inquiry/details/{id}":
                return answer(true, "", myInquiry(me, id));
            case "PUT product/inquiry/update/{id}":
                return changeStatus(myInquiry(me, id), b.getInt("status"));
            default:
                throw new Failure(404, "No such endpoint: " + call.method + " " + path);
        }
    }

    // ---- Customers and OTP ----

    private JSONObject join(String contactNo) throws JSONException {
        if (!contactNo.matches("\\d{10}")) {
            throw new Failure(200, "Please enter a valid 10 digit mobile number");
        }
        JSONObject customer = null;
        for (JSONObject c : customers) {
            if (c.getString("contact_no").equals(contactNo)) {
                customer = c;
            }
        }
        if (customer == null) {
            customer = new JSONObject().put("id", nextId++).put("contact_no", contactNo).put("name", "").put("email", "")
                    .put("dob", "").put("gender", 0).put("city", "").put("profilePic", "").put("verify", 0)
                    .put("bookmarks", new JSONArray());
            customers.add(customer);
        }
        String otp = String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
        lastOtp.put(contactNo, otp);
        System.out.println("OTP for " + contactNo + ": " + otp);
        return answer(true, "OTP sent", new JSONObject().put("id", customer.getInt("id")));
    }

    private JSONObject verify(String contactNo, String otp) throws JSONException {
        if (!otp.equals(lastOtp.get(contactNo))) {
            return answer(false, "The OTP is not valid", null);
        }
        lastOtp.remove(contactNo);
        JSONObject customer = null;
        for (JSONObject c : customers) {
            if (c.getString("contact_no").equals(contactNo)) {
                customer = c;
            }
        }
        customer.put("verify", 1);
        String token = UUID.randomUUID().toString();
        tokens.put(token, customer.getInt("id"));
        // The app reads the token under "key".
        return answer(true, "Verified", new JSONObject().put("key", token).put("user", profile(customer)));
    }

    private JSONObject profile(JSONObject customer) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : new String[]{"id", "contact_no", "name", "email", "dob", "gender", "city", "profilePic", "verify"}) {
            json.put(key, customer.get(key));
        }
        JSONObject address = byIdOrNull(addresses, customer.optInt("defaultAddressId"));
        if (address != null) {
            json.put("address", addressJson(address));
            json.put("franchise", franchiseJson(franchiseOfPin(address.getInt("zipcodeId"))));
        }
        return json;
    }

    private JSONObject updatePicture(Call call, HttpExchange exchange) throws JSONException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(call.contentType);
        if (!boundary.find()) {
            throw new Failure(400, "A multipart body is needed");
        }
        byte[] file = multipartFile(call.raw, boundary.group(1), "profilePicName");
        if (file == null || file.length == 0) {
            return answer(false, "Please choose a picture", null);
        }
        String name = call.customer.getInt("id") + "-" + System.currentTimeMillis() + ".jpg";
        pictures.put(name, file);
        String host = exchange.getRequestHeaders().getFirst("Host");
        call.customer.put("profilePic", "http://" + host + "/uploads/" + name);
        return answer(true, "Picture updated", new JSONObject().put("profilePic", call.customer.getString("profilePic")));
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    static byte[] multipartFile(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    // ---- Catalogue ----

    private JSONArray categories(int franchiseId) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject category : list(array("categories"))) {
            int count = products(franchiseId, category.getInt("id"), null, null).size();
            result.put(new JSONObject(category.toString()).put("productCount", count));
        }
        return result;
    }

    private JSONArray sliders(int franchiseId, JSONObject customer) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject slider : list(array("sliders"))) {
            if (slider.getInt("franchiseId") == franchiseId && slider.getInt("status") == 1) {
                result.put(new JSONObject(slider.toString()).put("product",
                        productJson(byId(array("products"), slider.getInt("productId")), franchiseId, customer)));
            }
        }
        return result;
    }

    /** The products a franchise sells, of a category (0 for any) and matching a search. */
    private List<JSONObject> products(int franchiseId, int categoryId, String search, JSONObject customer) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject product : list(array("products"))) {
            boolean sold = product.getJSONObject("franchises").has(String.valueOf(franchiseId));
            boolean inCategory = categoryId == 0 || product.getInt("categoryId") == categoryId;
            boolean found = search == null || product.getString("name").toLowerCase(Locale.ENGLISH)
                    .contains(search.trim().toLowerCase(Locale.ENGLISH));
            if (sold && inCategory && found) {
                result.add(productJson(product, franchiseId, customer));
            }
        }
        return result;
    }

    /** A product as the franchise sells it; unavailable (status 0, no stock) where it does not. */
    private JSONObject productJson(JSONObject product, int franchiseId, JSONObject customer) throws JSONException {
        JSONObject sale = product.getJSONObject("franchises").optJSONObject(String.valueOf(franchiseId));
        JSONArray offers = new JSONArray();
        for (int i = 0; i < product.getJSONArray("offers").length(); i++) {
            offers.put(byId(array("offers"), product.getJSONArray("offers").getInt(i)));
        }
        boolean bookmarked = customer != null && contains(customer.getJSONArray("bookmarks"), product.getInt("id"));
        return new JSONObject().put("id", product.getInt("id")).put("name", product.getString("name"))
                .put("category_id", product.getInt("categoryId")).put("description", product.getString("description"))
                .put("image", product.getString("image")).put("price", sale == null ? 0 : sale.getDouble("price"))
                .put("stock", sale == null ? 0 : sale.getInt("stock")).put("maxQuantity", sale == null ? 0 : sale.getInt("maxQuantity"))
                .put("franchiseProductStatus", sale == null ? 0 : 1).put("wishlist", bookmarked ? 1 : 2).put("offer", offers);
    }

    private JSONObject refreshCart(JSONObject b, JSONObject customer) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray asked = b.getJSONArray("product");
        for (int i = 0; i < asked.length(); i++) {
            JSONObject product = byIdOrNull(list(array("products")), asked.getJSONObject(i).getInt("id"));
            if (product != null) {
                result.put(productJson(product, b.getInt("franchiseId"), customer));
            }
        }
        return answer(true, "", result);
    }

    private JSONObject page(List<JSONObject> items, JSONObject b) throws JSONException {
        int start = b.getInt("start");
        int end = Math.min(items.size(), start + b.getInt("length"));
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(items.get(i));
        }
        return new JSONObject().put("data", page).put("data_all_count", items.size());
    }

    private JSONObject bookmark(JSONObject me, JSONObject b) throws JSONException {
        int productId = b.getInt("productid");
        byId(array("products"), productId);
        // 1 (or true) bookmarks, 2 (or false) removes.
        Object status = b.get("status");
        boolean add = status.equals(1) || status.equals(Boolean.TRUE) || "1".equals(status) || "true".equals(status);
        JSONArray bookmarks = me.getJSONArray("bookmarks");
        for (int i = bookmarks.length() - 1; i >= 0; i--) {
            if (bookmarks.getInt(i) == productId) {
                bookmarks.remove(i);
            }
        }
        if (add) {
            bookmarks.put(productId);
        }
        return answer(true, add ? "Added to wishlist" : "Removed from wishlist", new JSONObject());
    }

    private List<JSONObject> bookmarked(JSONObject me, int franchiseId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray bookmarks = me.getJSONArray("bookmarks");
        for (int i = 0; i < bookmarks.length(); i++) {
            result.add(productJson(byId(array("products"), bookmarks.getInt(i)), franchiseId, me));
        }
        return result;
    }

    // ---- Places ----

    private JSONArray pincodes() throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject pin : list(array("pincodes"))) {
            result.put(pinJson(pin));
        }
        return result;
    }

    private JSONObject pinJson(JSONObject pin) throws JSONException {
        return new JSONObject().put("id", pin.getInt("id")).put("pincode", pin.getString("pincode"))
                .put("title", pin.getString("title")).put("franchiseInfo", franchiseJson(byId(array("franchises"), pin.getInt("franchiseId"))));
    }

    private JSONObject franchiseOfPin(int pinId) throws JSONException {
        JSONObject pin = byIdOrNull(list(array("pincodes")), pinId);
        return pin == null ? null : byId(array("franchises"), pin.getInt("franchiseId"));
    }

    private static JSONObject franchiseJson(JSONObject franchise) throws JSONException {
        return franchise == null ? null : new JSONObject(franchise.toString());
    }

    private JSONArray franchisesNear(double lat, double lng) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject franchise : list(array("franchises"))) {
            result.add(franchiseJson(franchise).put("distance", distanceKm(lat, lng, franchise.getDouble("lat"), franchise.getDouble("lng"))));
        }
        result.sort((a, c) -> Double.compare(a.optDouble("distance"), c.optDouble("distance")));
        return new JSONArray(result);
    }

    private JSONObject inArea(double lat, double lng) throws JSONException {
        for (JSONObject franchise : list(array("franchises"))) {
            if (distanceKm(lat, lng, franchise.getDouble("lat"), franchise.getDouble("lng")) <= 3) {
                return answer(true, "This location is in the delivery area of " + franchise.getString("name"), franchiseJson(franchise));
            }
        }
        return answer(false, "This location is not in any delivery area", null);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- Addresses ----

    private JSONArray myAddresses(JSONObject me) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject address : addresses) {
            if (address.getInt("customerId") == me.getInt("id")) {
                result.put(addressJson(address));
            }
        }
        return result;
    }

    private JSONObject myAddress(JSONObject me, int id) throws JSONException {
        JSONObject address = byIdOrNull(addresses, id);
        if (address == null || address.getInt("customerId") != me.getInt("id")) {
            throw new Failure(200, "No such address");
        }
        return address;
    }

    private JSONObject saveAddress(JSONObject me, JSONObject address, JSONObject b, boolean isNew) throws JSONException {
        String[][] keys = {{"shopname", "shop_name"}, {"shopcontactno", "shop_contact_no"}, {"address", "address"},
                {"landmark", "landmark"}, {"shopcontactperson", "shop_contact_person"}};
        for (String[] key : keys) {
            // The contact person, last, may stay empty.
            if (b.getString(key[0]).trim().isEmpty() && key != keys[keys.length - 1]) {
                return answer(false, "Please fill " + key[1].replace('_', ' '), null);
            }
            address.put(key[1], b.getString(key[0]).trim());
        }
        if (isNew) {
            if (byIdOrNull(list(array("pincodes")), b.getInt("zipcodeId")) == null) {
                return answer(false, "Please select a pin code", null);
            }
            address.put("zipcodeId", b.getInt("zipcodeId"));
        }
        address.put("city_id", b.getInt("cityid")).put("lat", b.getDouble("lat")).put("lng", b.getDouble("lng")).put("verify", 1);
        if (isNew) {
            addresses.add(address);
        }
        // 1 asks for the new address to become the default.
        if (b.getInt("isdefault") == 1 || !me.has("defaultAddressId")) {
            setDefault(me, address);
        }
        return answer(true, isNew ? "Address added" : "Address updated", addressJson(address));
    }

    private void setDefault(JSONObject me, JSONObject address) throws JSONException {
        me.put("defaultAddressId", address.getInt("id"));
    }

    private JSONObject addressJson(JSONObject address) throws JSONException {
        JSONObject owner = byId(customers, address.getInt("customerId"));
        JSONObject city = byIdOrNull(list(array("cities")), address.getInt("city_id"));
        // A pin code no longer in the list is no longer served: the address then has no pin code
        // and no franchise.
        JSONObject pin = byIdOrNull(list(array("pincodes")), address.getInt("zipcodeId"));
        JSONObject json = new JSONObject(address.toString());
        json.remove("customerId");
        json.remove("zipcodeId");
        json.put("city_name", city == null ? "" : city.getString("name"))
                .put("isdefault", owner.optInt("defaultAddressId") == address.getInt("id") ? 1 : 2);
        return pin == null ? json : json.put("zip_code", pin.getString("pincode")).put("pincodeInfo", pinJson(pin))
                .put("franchiseInfo", franchiseJson(franchiseOfPin(pin.getInt("id"))));
    }

    // ---- Coupons and inquiries ----

    private JSONObject validCoupon(int couponId) throws JSONException {
        JSONObject coupon = byIdOrNull(list(array("coupons")), couponId);
        if (coupon == null) {
            throw new Failure(200, "No such coupon");
        }
        if (coupon.getString("expireon").compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())) < 0) {
            throw new Failure(200, "This coupon has expired");
        }
        return coupon;
    }

    private JSONObject placeInquiry(JSONObject me, JSONObject b) throws JSONException {
        int franchiseId = b.getInt("franchiseId");
        JSONObject address = myAddress(me, b.getInt("addressId"));
        JSONArray items = b.getJSONArray("product");
        if (items.length() == 0) {
            return answer(false, "Please add items in cart", null);
        }
        JSONArray lines = new JSONArray();
        double cartAmount = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject product = byId(array("products"), item.getInt("productid"));
            JSONObject sale = product.getJSONObject("franchises").optJSONObject(String.valueOf(franchiseId));
            int qty = item.getInt("qty");
            if (sale == null || qty > sale.getInt("stock")) {
                return answer(true, "Your requested stock is not available", new JSONObject().put("status", 2));
            }
            JSONObject line = productJson(product, franchiseId, me).put("qty", qty);
            line.remove("offer");
            lines.put(line);
            cartAmount += qty * sale.getDouble("price");
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject sale = byId(array("products"), items.getJSONObject(i).getInt("productid"))
                    .getJSONObject("franchises").getJSONObject(String.valueOf(franchiseId));
            sale.put("stock", sale.getInt("stock") - items.getJSONObject(i).getInt("qty"));
        }
        String couponId = b.optString("couponId", "");
        JSONObject coupon = couponId.isEmpty() ? null : validCoupon(Integer.parseInt(couponId));
        double discount = coupon == null ? 0 : Math.min(cartAmount, coupon.getDouble("value"));
        int id = nextId++;
        String now = now();
        JSONObject inquiry = new JSONObject().put("id", id).put("uniqueId", String.format(Locale.ENGLISH, "INQ%06d", id))
                .put("customerId", me.getInt("id")).put("franchiseId", franchiseId)
                .put("franchiseInfo", franchiseJson(byId(array("franchises"), franchiseId))).put("coupon", coupon)
                .put("cart_amount", cartAmount).put("discount_amount", discount).put("final_amount", cartAmount - discount)
                .put("status", 1).put("paymentStatus", 2).put("customer_note", b.optString("customernote"))
                .put("address", addressJson(address)).put("createdAt", now).put("updatedAt", now).put("product", lines);
        inquiries.add(inquiry);
        return answer(true, "Inquiry placed", new JSONObject().put("status", 1).put("data", inquiry));
    }

    /** Newest first. */
    private List<JSONObject> myInquiries(JSONObject me) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject inquiry : inquiries) {
            if (inquiry.getInt("customerId") == me.getInt("id")) {
                result.add(0, inquiry);
            }
        }
        return result;
    }

    private JSONObject myInquiry(JSONObject me, int id) throws JSONException {
        JSONObject inquiry = byIdOrNull(inquiries, id);
        if (inquiry == null || inquiry.getInt("customerId") != me.getInt("id")) {
            throw new Failure(200, "No such inquiry");
        }
        return inquiry;
    }

    /** Status 2 cancels a pending inquiry and puts its stock back. */
    public JSONObject changeStatus(JSONObject inquiry, int status) throws JSONException {
        if (status == 2) {
            if (inquiry.getInt("status") != 1) {
                return answer(false, "Only a pending inquiry can be canceled", null);
            }
            JSONArray lines = inquiry.getJSONArray("product");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject sale = byId(array("products"), lines.getJSONObject(i).getInt("id"))
                        .getJSONObject("franchises").getJSONObject(String.valueOf(inquiry.getInt("franchiseId")));
                sale.put("stock", sale.getInt("stock") + lines.getJSONObject(i).getInt("qty"));
            }
        }
        inquiry.put("status", status).put("updatedAt", now());
        return answer(true, status == 2 ? "Inquiry canceled" : "Inquiry updated", inquiry);
    }

    public JSONObject inquiry(int id) throws JSONException {
        return byIdOrNull(inquiries, id);
    }

    // ---- Helpers ----

    private static JSONObject answer(boolean status, String message, Object body) {
        try {
            return new JSONObject().put("status", status).put("message", message).putOpt("data", body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private JSONArray array(String name) throws JSONException {
        return data.getJSONArray(name);
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private static JSONObject byId(JSONArray array, int id) throws JSONException {
        return byId(list(array), id);
    }

    private static JSONObject byId(List<JSONObject> items, int id) throws JSONException {
        JSONObject found = byIdOrNull(items, id);
        if (found == null) {
            throw new Failure(200, "No such item: " + id);
        }
        return found;
    }

    private static JSONObject byIdOrNull(List<JSONObject> items, int id) throws JSONException {
        for (JSONObject item : items) {
            if (item.getInt("id") == id) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, int value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
