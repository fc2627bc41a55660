/*
 * Shows CouponObject entries in a RecyclerView as cards with title, description and code text. The
 * list is the caller's own, read by position on each bind. A tap on a card goes to the listener
 * set through setOnItemClickListener with the row's current position.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.object.CouponObject;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ItemHolder> {
    private Activity act;
    private ArrayList<CouponObject> arrCoupon;

    private OnItemClickListener mItemClickListener;

    /**
     * If Constant's shared width or height is zero or negative, it asks Constant to set them from
     * this activity when the adapter is created.
     */
    public CouponListAdapter(Activity act, ArrayList<CouponObject> arrCoupon) {
        this.act = act;
        this.arrCoupon = arrCoupon;
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0) {
            Constant.setHeightWidth(act);
        }
    }

    @NonNull
    @Override
    public CouponListAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(act).inflate(R.layout.row_item_coupon, viewGroup, false);
        return new ItemHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder mho, int i) {
        // All three texts are set on every bind, since a holder recycled from another coupon keeps
        // its old values until they are overwritten.
        CouponObject data = getItem(i);
        mho.txtTitle.setText(data.getName());
        mho.txtDescription.setText(data.getDescription());
        mho.txtCode.setText(data.getCode());
    }

    @Override
    public int getItemCount() {
        return arrCoupon.size();
    }

    private CouponObject getItem(int position) {
        return arrCoupon.get(position);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cvCoupon;
        AppCompatTextView txtTitle, txtCode, txtDescription;

        ItemHolder(View view) {
            super(view);
            cvCoupon = view.findViewById(R.id.card_Row_Coupon);
            txtTitle = view.findViewById(R.id.txt_Row_Coupon_Title);
            txtCode = view.findViewById(R.id.txt_Row_Coupon_Code);
            txtDescription = view.findViewById(R.id.txt_Row_Coupon_Description);
            // Attach a click listener to the entire row view
            cvCoupon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only clicks from the card are forwarded, and only when a listener has been set; the
            // position is read when the click happens, not when the row was bound.
            if (v.getId() == R.id.card_Row_Coupon) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    // allows clicks events to be caught
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    // implement this to respond to click events
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
