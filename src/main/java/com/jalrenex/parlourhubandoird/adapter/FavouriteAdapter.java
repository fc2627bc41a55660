/*
 * Lists ProductObject entries as favourite cards, each with a Glide-loaded image, name, formatted
 * price and description. When created, the adapter also reads the stored user profile through
 * StoreUserData. The caller's list is kept by reference and read by position on each bind. Taps
 * and long presses on a card go, with the row's current position, to the listeners set through the
 * two setters.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.StoreUserData;
import com.jalrenex.parlourhubandoird.object.ProductObject;
import com.jalrenex.parlourhubandoird.object.ProfileObject;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ItemHolder> {

    Activity act;
    private ArrayList<ProductObject> arrProducts;
    private ProfileObject objProfile;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public FavouriteAdapter(Activity act, ArrayList<ProductObject> arrProducts) {
        this.act = act;
        this.arrProducts = arrProducts;
        // The profile is read once, when the adapter is built; later changes to the stored profile
        // are not reflected in this field.
        objProfile = new StoreUserData().getUsers(act);
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0) {
            Constant.setHeightWidth(act);
        }
    }

    @NonNull
    @Override
    public FavouriteAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(act).inflate(R.layout.row_favourite_item, viewGroup, false);
        return new ItemHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder mho, int position) {
        ProductObject data = getItem(position);

        // A non-empty image path is loaded at Constant.nWidth pixels wide with the original height
        // and center-cropped. An empty path clears the view so a reused holder does not show
        // another product's picture.
        if (data.getImage().length() > 0) {
            Glide.with(act).load(data.getImage()).override(Constant.nWidth, Target.SIZE_ORIGINAL).centerCrop().into(mho.imgLogo);
        } else {
            mho.imgLogo.setImageDrawable(null);
        }

        mho.txtTitle.setText(data.getName());
        // Puts the currency sign, a space and the price to two decimals: 12.5 becomes the sign
        // followed by 12.50. String.format uses the default locale, so the decimal separator
        // follows it.
        mho.txtPrice.setText(String.format("%s %.02f", "\u20B9", data.getPrice()));
        mho.txtDescription.setText(data.getDescription());
    }

    @Override
    public int getItemCount() {
        return arrProducts.size();
    }

    private ProductObject getItem(int position) {
        return arrProducts.get(position);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CardView cvFavourite;
        AppCompatImageView imgLogo;
        AppCompatTextView txtTitle, txtPrice, txtDescription;

        ItemHolder(View view) {
            super(view);
            cvFavourite = view.findViewById(R.id.card_Row_Favourite);
            imgLogo = view.findViewById(R.id.img_Row_Favourite);
            txtTitle = view.findViewById(R.id.txt_Row_Favourite_Title);
            txtPrice = view.findViewById(R.id.txt_Row_Favourite_Prices);
            txtDescription = view.findViewById(R.id.txt_Row_Favourite_Decription);

            // Attach a click listener to the entire row view
            cvFavourite.setOnClickListener(this);
            cvFavourite.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards only clicks from the card, and only when a listener is set.
            if (v.getId() == R.id.card_Row_Favourite) {
                if (mItemClickListener != null) mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null)
                mItemLongClickListener.onItemClick(v, getAdapterPosition());
            // Consuming the long press keeps the normal click from also firing for the same touch.
            return true;
        }
    }

    // allows clicks events to be caught
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    // implement this to respond to click events
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // implement this to respond to long click events
    public interface OnItemLongClickListener {
        void onItemClick(View view, int position);
    }

}
