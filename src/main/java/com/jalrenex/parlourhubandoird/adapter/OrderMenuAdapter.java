/*
 * Lists the products of an order, each with an image, name, unit price, quantity and line total.
 * The constructor reads the stored user profile and makes sure the shared screen size in Constant
 * is set. Binding then loads each image with Glide at that width. A tap on a row's card is passed,
 * with its adapter position, to an optional listener.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class OrderMenuAdapter extends RecyclerView.Adapter<OrderMenuAdapter.ItemHolder> {

    private OnItemClickListener             mItemClickListener;
    private ArrayList<ProductObject>        arrProducts;
    private ProfileObject                   objProfile;

    Activity act;

    public OrderMenuAdapter(Activity act, ArrayList<ProductObject> arrProducts) {
        this.act = act;
        this.arrProducts = arrProducts;

        // The profile is read once from StoreUserData at construction and kept for the adapter's
        // lifetime.
        StoreUserData storeUserData = new StoreUserData();
        this.objProfile = storeUserData.getUsers(act);

        // setHeightWidth is called only while either cached dimension is zero or negative.
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0)
            Constant.setHeightWidth(act);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(act).inflate(R.layout.row_order_menu_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final ProductObject objProduct = getItem(position);

        // An empty image string clears the view, so a recycled row does not keep the previous
        // product's image.
        if (objProduct.getImage().length() > 0)
            Glide.with(act)
                    .load(objProduct.getImage())
                    .override(Constant.nWidth, Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .into(holder.imgLogo);
        else
            holder.imgLogo.setImageDrawable(null);

        holder.txtTitle.setText(objProduct.getName());
        holder.txtPrice.setText(String.format("%s %.02f", "\u20b9", objProduct.getPrice()));
        holder.txtQty.setText(String.format("%d", objProduct.getQuantity()));
        // The line total is quantity times price. For example, 3 × 49.5 is shown as "₹ 148.50".
        holder.txtTotal.setText(String.format("%s %.02f", "\u20b9", objProduct.getQuantity() * objProduct.getPrice()));
    }

    @Override
    public int getItemCount() {
        return arrProducts.size();
    }

    private ProductObject getItem(int position) {
        return arrProducts.get(position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView  imgLogo;
        CardView            cvOrderMenu;
        AppCompatTextView   txtTitle, txtPrice, txtQty, txtTotal;

        ItemHolder(View itemView) {
            super(itemView);

            this.cvOrderMenu = itemView.findViewById(R.id.card_Row_Order_Menu);
            this.imgLogo = itemView.findViewById(R.id.img_Row_Order_Menu);
            this.txtTitle = itemView.findViewById(R.id.txt_Row_Order_Menu_Title);
            this.txtPrice = itemView.findViewById(R.id.txt_Row_Order_Menu_Prices);
            this.txtQty = itemView.findViewById(R.id.txt_Row_Order_Menu_Qty);
            this.txtTotal = itemView.findViewById(R.id.txt_Row_Order_Menu_SubTotal);

            // Only the card listens for taps, and onClick also checks the card's id before
            // reporting.
            this.cvOrderMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener may receive RecyclerView.NO_POSITION (-1) if an adapter update is
            // pending.
            if (v.getId() == R.id.card_Row_Order_Menu && mItemClickListener!=null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
