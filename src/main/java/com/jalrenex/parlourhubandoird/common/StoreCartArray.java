package com.jalrenex.parlourhubandoird.common;

import android.content.Context;

import com.jalrenex.parlourhubandoird.object.ProductObject;

import java.util.ArrayList;

/**
 * The stored cart: one entry per product, its quantity being how many of it are ordered. The
 * methods change only the stored cart, never the product passed in; callers change their own rows
 * after a true answer.
 */
public class StoreCartArray {

    private static final String KEY = "cart";

    /**
     * A fresh copy of the stored cart, never null.
     */
    public static ArrayList<ProductObject> getArrayList(Context context) {
        ArrayList<ProductObject> arrCart = PrefUtils.getObject(context, KEY);
        return arrCart != null ? arrCart : new ArrayList<ProductObject>();
    }

    public static void clearPref(Context context) {
        PrefUtils.removeObject(context, KEY);
    }

    public static void removeItem(Context context, ProductObject objProduct) {
        ArrayList<ProductObject> arrCart = getArrayList(context);
        int index = indexOf(arrCart, objProduct.getId());
        if (index >= 0) {
            arrCart.remove(index);
            PrefUtils.saveObject(context, KEY, arrCart);
        }
    }

    /**
     * One more of the product, which joins the cart when absent. Refused at its limit: its stock,
     * or its max quantity when that is above 0 and below the stock.
     */
    public static boolean maxItem(Context context, ProductObject objProduct) {
        ArrayList<ProductObject> arrCart = getArrayList(context);
        int index = indexOf(arrCart, objProduct.getId());
        int quantity = index >= 0 ? arrCart.get(index).getQuantity() : 0;
        if (quantity >= getLimit(objProduct)) {
            return false;
        }
        setQuantity(context, arrCart, index, objProduct, quantity + 1);
        return true;
    }

    /**
     * One fewer of the product; refused when it is not in the cart or at 0. At 0 it stays in the
     * cart until removed.
     */
    public static boolean minItem(Context context, ProductObject objProduct) {
        ArrayList<ProductObject> arrCart = getArrayList(context);
        int index = indexOf(arrCart, objProduct.getId());
        if (index < 0 || arrCart.get(index).getQuantity() <= 0) {
            return false;
        }
        setQuantity(context, arrCart, index, objProduct, arrCart.get(index).getQuantity() - 1);
        return true;
    }

    public static void customCountItem(Context context, ProductObject objProduct, int quantity) {
        ArrayList<ProductObject> arrCart = getArrayList(context);
        setQuantity(context, arrCart, indexOf(arrCart, objProduct.getId()), objProduct, quantity);
    }

    /**
     * Gives each product of the list the cart's quantity (0 when absent), held to the product's
     * stock, and brings the cart's entries up to date with these fresh products.
     */
    public static ArrayList<ProductObject> refreshArray(Context context, ArrayList<ProductObject> arrProducts) {
        ArrayList<ProductObject> arrCart = getArrayList(context);
        for (ProductObject objProduct : arrProducts) {
            int index = indexOf(arrCart, objProduct.getId());
            int quantity = index >= 0 ? Math.max(0, Math.min(arrCart.get(index).getQuantity(), objProduct.getStock())) : 0;
            objProduct.setQuantity(quantity);
            if (index >= 0) {
                arrCart.set(index, PrefUtils.copy(objProduct));
            }
        }
        PrefUtils.saveObject(context, KEY, arrCart);
        return arrProducts;
    }

    private static int getLimit(ProductObject objProduct) {
        if (objProduct.getMaxQuantity() > 0 && objProduct.getMaxQuantity() < objProduct.getStock()) {
            return objProduct.getMaxQuantity();
        }
        return objProduct.getStock();
    }

    private static int indexOf(ArrayList<ProductObject> arrCart, int productId) {
        for (int i = 0; i < arrCart.size(); i++) {
            if (arrCart.get(i).getId() == productId) {
                return i;
            }
        }
        return -1;
    }

    private static void setQuantity(Context context, ArrayList<ProductObject> arrCart, int index, ProductObject objProduct, int quantity) {
        ProductObject objEntry = PrefUtils.copy(objProduct);
        objEntry.setQuantity(quantity);
        if (index >= 0) {
            arrCart.set(index, objEntry);
        } else {
            arrCart.add(objEntry);
        }
        PrefUtils.saveObject(context, KEY, arrCart);
    }
}
