/*
 * Binds a list of ProductObject into product rows: image, name, rupee price, quantity, a stock
 * alert, plus/minus button states and a favourite icon. The constructor loads the saved profile
 * and makes sure Constant holds the screen size, because binding sizes images from
 * Constant.nWidth. The type passed at construction decides, per holder, whether the remove text or
 * the favourite card is shown. ItemHolder routes clicks by view id to whichever of seven optional
 * listeners is registered, passing the adapter position. The adapter never changes the list
 * itself; it only reports positions.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.MyUtils;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ItemHolder> {

    private Activity act;
    private ArrayList<ProductObject> arrProducts;
    /**
     * Values for the mType argument; ItemHolder treats any value other than PRODUCT_LIST or CART
     * like FAVOURITE, hiding both the remove text and the favourite card.
     */
    public static int PRODUCT_LIST = 1;
    public static int CART = 2;
    public static int FAVOURITE = 3;
    private ProfileObject objProfile;
    /**
     * Read in each ItemHolder constructor, so it fixes which row controls are visible for this
     * adapter's whole life.
     */
    private int nType;

    /**
     * The list is kept by reference, not copied. The profile is read once here, so the
     * unavailable-product message uses the login state from construction time.
     */
    public ProductsAdapter(Activity activity, ArrayList<ProductObject> products, int mType) {
        act = activity;
        arrProducts = products;
        nType = mType;
        StoreUserData storeUserData = new StoreUserData();
        objProfile = storeUserData.getUsers(activity);
        // The cached screen size is computed only when not yet set, so the width division in
        // onBindViewHolder works on a real width.
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0) {
            Constant.setHeightWidth(act);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(act).inflate(R.layout.row_products_item, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductsAdapter.ItemHolder holder, int position) {
        final ProductObject objProduct = getItem(position);

        // Caps image width at a third of the cached screen width and keeps the original height;
        // the placeholder shows until loading finishes.
        Glide.with(act).load(objProduct.getImage())
                .override(Constant.nWidth / 3, Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.ic_placeholder)
                .fitCenter()
                .into(holder.imgLogo);
        holder.txtTitle.setText(objProduct.getName());
        // Two decimals after the rupee sign, e.g. a price of 49.5 shows as "₹ 49.50".
        holder.txtPrice.setText(String.format("%s %.02f", "\u20b9", objProduct.getPrice()));
        holder.txtQuantity.setText(String.valueOf(objProduct.getQuantity()));

        // Each branch sets visibility because recycled holders keep the last row's state. Stock 0
        // or below shows "Out of stock", 7 shows "*Only 7 products left", and 11 or more hides the
        // alert with INVISIBLE, which keeps its layout space.
        if (objProduct.getStock() <= 0) {
            holder.txtAlert.setText("Out of stock");
            holder.txtAlert.setVisibility(View.VISIBLE);
        } else if (objProduct.getStock() <= 10) {
            holder.txtAlert.setText(String.format("*Only %d products left", objProduct.getStock()));
            holder.txtAlert.setVisibility(View.VISIBLE);
        } else {
            holder.txtAlert.setVisibility(View.INVISIBLE);
        }

        // Minus is disabled and dimmed to half alpha at quantity 0.
        holder.btnMin.setEnabled(objProduct.getQuantity() > 0);
        holder.btnMin.setAlpha(objProduct.getQuantity() > 0 ? 1f : 0.5f);

        // The plus limit is maxQuantity when it is non-zero and below stock, otherwise stock.
        // Stock 20, max 5, quantity 5 disables plus; with max 0 there is no separate cap, so plus
        // disables only at quantity 20.
        if (objProduct.getMaxQuantity() != 0 && objProduct.getMaxQuantity() < objProduct.getStock()) {
            holder.btnMax.setEnabled(objProduct.getQuantity() < objProduct.getMaxQuantity());
            holder.btnMax.setAlpha(objProduct.getQuantity() >= objProduct.getMaxQuantity() ? 0.5f : 1f);
        } else {
            holder.btnMax.setEnabled(objProduct.getQuantity() < objProduct.getStock());
            holder.btnMax.setAlpha(objProduct.getQuantity() >= objProduct.getStock() ? 0.5f : 1f);
        }

        // A wishlist value of 1 marks the product as a favourite; any other value shows the plain
        // icon.
        holder.imgFav.setImageResource(objProduct.getWishlist() == 1 ? R.drawable.ic_favourite_selected : R.drawable.ic_favourite);

        // Availability overrides the states set above. The available branch re-enables only the
        // cards and count, leaving btnMin and btnMax as the quantity checks set them.
        if (objProduct.getIsProductAvailable()) {
            holder.cvProduct.setEnabled(true);
            holder.txtQuantity.setEnabled(true);
            holder.cvMin.setEnabled(true);
            holder.cvMax.setEnabled(true);
        } else {
            holder.cvProduct.setEnabled(false);
            holder.txtQuantity.setEnabled(false);
            holder.btnMin.setEnabled(false);
            holder.btnMax.setEnabled(false);
            holder.cvMin.setEnabled(false);
            holder.cvMax.setEnabled(false);
            holder.txtAlert.setVisibility(View.VISIBLE);
            // Says "address" when the stored profile is logged in, "franchise" otherwise.
            holder.txtAlert.setText(String.format("This product is not available for selected %s",objProfile.getIsLogin()?"address":"franchise"));
        }
    }

    /**
     * Uses the palette's vibrant swatch colour when it has one, otherwise the white colour
     * resource, as the image view's background.
     */
    public void setBackgroundColor(Palette palette, AppCompatImageView img) {
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        int nColor = ContextCompat.getColor(act, R.color.white);
        if (vibrantSwatch != null) {
            nColor = vibrantSwatch.getRgb();
            MyUtils.Log("vibrantSwatch.getRgb() : " + vibrantSwatch.getRgb());
        }
        img.setBackgroundColor(nColor);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so the list passed to the constructor must not be null.
        return arrProducts.size();
    }

    private ProductObject getItem(int pos) {
        return arrProducts.get(pos);
    }

    /**
     * Looks up its views once, registers itself as the click listener on eight views and as the
     * long-click listener on the card.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        CardView cvProduct;
        AppCompatImageView imgLogo;
        AppCompatTextView txtTitle;
        AppCompatTextView txtPrice;
        AppCompatTextView txtQuantity;
        AppCompatTextView txtAlert;
        AppCompatTextView txtRemove;
        AppCompatImageView btnMin;
        AppCompatImageView btnMax;
        AppCompatImageView imgFav;
        CardView cvMin;
        CardView cvMax;
        CardView cvFav;

        ItemHolder(View itemView) {
            super(itemView);
            cvProduct = itemView.findViewById(R.id.card_Row_Product);
            imgLogo = itemView.findViewById(R.id.img_Row_Product);
            txtTitle = itemView.findViewById(R.id.txt_Row_Product_Title);
            txtPrice = itemView.findViewById(R.id.txt_Row_Product_Prices);
            txtQuantity = itemView.findViewById(R.id.txt_Row_Product_Count);
            txtAlert = itemView.findViewById(R.id.txt_Row_Product_Alert);
            txtRemove = itemView.findViewById(R.id.txt_Row_Product_Remove);
            btnMin = itemView.findViewById(R.id.btn_Row_Product_Min);
            btnMax = itemView.findViewById(R.id.btn_Row_Product_Max);
            imgFav = itemView.findViewById(R.id.img_Row_Product_Fav);
            cvMin = itemView.findViewById(R.id.cv_Row_Product_Min);
            cvMax = itemView.findViewById(R.id.cv_Row_Product_Max);
            cvFav = itemView.findViewById(R.id.cv_Row_Product_Fav);
            cvProduct.setOnClickListener(this);
            txtQuantity.setOnClickListener(this);
            txtRemove.setOnClickListener(this);
            btnMin.setOnClickListener(this);
            btnMax.setOnClickListener(this);
            cvMin.setOnClickListener(this);
            cvMax.setOnClickListener(this);
            cvFav.setOnClickListener(this);
            cvProduct.setOnLongClickListener(this);

            // Decided once per holder, never on bind, so nType must not change after holders
            // exist.
            if (nType == PRODUCT_LIST) {
                txtRemove.setVisibility(View.GONE);
                cvFav.setVisibility(View.VISIBLE);
            } else if (nType == CART) {
                txtRemove.setVisibility(View.VISIBLE);
                cvFav.setVisibility(View.GONE);
            } else {
                txtRemove.setVisibility(View.GONE);
                cvFav.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Each case checks its listener for null, so events with no registered listener are
            // dropped. getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is
            // being removed, and that value is passed on unchanged.
            switch (v.getId()) {
                case R.id.txt_Row_Product_Remove:
                    if (onItemRemoveClickListener != null) {
                        onItemRemoveClickListener.OnItemRemoveClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.txt_Row_Product_Count:
                    if (onItemQuantityClickListener != null) {
                        onItemQuantityClickListener.OnItemQuantityClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.btn_Row_Product_Min:
                    if (mItemMinClickListener != null) {
                        mItemMinClickListener.onItemMinClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.btn_Row_Product_Max:
                    if (mItemPlusClickListener != null) {
                        mItemPlusClickListener.onItemPlusClick(v, getAdapterPosition());
                    }
                    break;
                // The product card, and the card around the minus button, report a general item
                // click, not a minus click.
                case R.id.card_Row_Product:
                case R.id.cv_Row_Product_Min:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                    break;
                // Like the minus card, the card around the plus button reports a general item
                // click; only btnMax itself reports a plus click.
                case R.id.cv_Row_Product_Max:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.cv_Row_Product_Fav:
                    if (onItemFavouriteClickListener != null) {
                        onItemFavouriteClickListener.OnItemFavouriteClick(v, getAdapterPosition());
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even with no listener, so the long press is always consumed and no
            // plain click follows it.
            if (mItemLongClickListener != null)
                mItemLongClickListener.onItemClick(v, getAdapterPosition());
            return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;

    public interface OnItemPlusClickListener {
        void onItemPlusClick(View view, int position);
    }

    private OnItemPlusClickListener mItemPlusClickListener;

    public interface OnItemMinClickListener {
        void onItemMinClick(View view, int position);
    }

    private OnItemMinClickListener mItemMinClickListener;

    public interface OnItemQuantityClickListener {
        void OnItemQuantityClick(View view, int position);
    }

    private OnItemQuantityClickListener onItemQuantityClickListener;

    public interface OnItemRemoveClickListener {
        void OnItemRemoveClick(View view, int position);
    }

    private OnItemRemoveClickListener onItemRemoveClickListener;

    public interface OnItemFavouriteClickListener {
        void OnItemFavouriteClick(View view, int position);
    }

    private OnItemFavouriteClickListener onItemFavouriteClickListener;

    /**
     * A separate type from OnItemClickListener despite the shared method name, so a long press
     * reaches only the listener set through setOnItemLongClickListener.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemLongClickListener mItemLongClickListener;

    /**
     * Each setter replaces any earlier listener of that kind; passing null stops those events from
     * being delivered.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnItemPlusClickListener(final OnItemPlusClickListener mItemPlusClickListener) {
        this.mItemPlusClickListener = mItemPlusClickListener;
    }

    public void setOnItemMinClickListener(final OnItemMinClickListener mItemMinClickListener) {
        this.mItemMinClickListener = mItemMinClickListener;
    }

    public void setOnItemQuantityClickListener(final OnItemQuantityClickListener onItemQuantityClickListener) {
        this.onItemQuantityClickListener = onItemQuantityClickListener;
    }

    public void setOnItemRemoveClickListener(final OnItemRemoveClickListener onItemRemoveClickListener) {
        this.onItemRemoveClickListener = onItemRemoveClickListener;
    }

    public void setOnItemFavouriteClickListener(final OnItemFavouriteClickListener onItemFavouriteClickListener) {
        this.onItemFavouriteClickListener = onItemFavouriteClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }
}
