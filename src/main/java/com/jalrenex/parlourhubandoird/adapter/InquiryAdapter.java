/*
 * Binds a list of inquiries to RecyclerView rows. Each row shows the shop name and contact person
 * from the inquiry's delivery address, the item count, the total amount and a coloured status
 * label. Clicks and long presses on a row's card are passed, with the adapter position, to
 * listeners the caller may register after construction. If no listener is set, those taps are
 * ignored. The list is stored as passed rather than copied, so the caller must notify the adapter
 * after changing it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.object.AddressObject;
import com.jalrenex.parlourhubandoird.object.InquiryObject;

import java.util.ArrayList;

public class InquiryAdapter extends RecyclerView.Adapter<InquiryAdapter.ItemHolder> {

    /**
     * Both listeners stay null until their setters are called, and the holder checks for null
     * before each call.
     */
    private OnItemClickListener             mItemClickListener;
    private OnItemLongClickListener         mItemLongClickListener;
    private ArrayList<InquiryObject>        arrInquiry;

    Activity act;

    public InquiryAdapter(Activity act, ArrayList<InquiryObject> arrInquiry) {
        this.act = act;
        this.arrInquiry = arrInquiry;

        // The screen size in Constant is shared static state. setHeightWidth is called only while
        // either value is still zero or negative.
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0)
            Constant.setHeightWidth(act);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row its layout params and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(act).inflate(R.layout.row_order_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final InquiryObject objInquiry = getItem(position);
        final AddressObject objAddress = objInquiry.getObjDeliveryAddress();

        holder.txtShopName.setText(objAddress.getShopName());
        holder.txtPerson.setText(objAddress.getShopContactPerson());
        // The count is the size of the inquiry's item list, so three items give "3 Item(s)".
        holder.txtTotalProduct.setText(String.format("%d Item(s)", objInquiry.getArrItems().size()));
        // The rupee sign is followed by the amount to two decimals, so 1234.5 is shown as "₹
        // 1234.50".
        holder.txtTotal.setText(String.format("%s %.02f", "\u20b9", objInquiry.getTotalAmount()));

        if (objInquiry.getOrderStatus() == InquiryObject.INQUIRY_PENDING) {
            holder.txtStatus.setText("Pending");
            holder.txtStatus.setTextColor(ContextCompat.getColor(act, R.color.pending_color));
        } else if (objInquiry.getOrderStatus() == InquiryObject.INQUIRY_RESPONDED) {
            holder.txtStatus.setText("Responded");
            holder.txtStatus.setTextColor(ContextCompat.getColor(act, R.color.responded_color));
        } else {
            holder.txtStatus.setText("Canceled");
            holder.txtStatus.setTextColor(ContextCompat.getColor(act, R.color.canceled_color));
        }
    }

    @Override
    public int getItemCount() {
        return arrInquiry.size();
    }

    private InquiryObject getItem(int position) {
        return arrInquiry.get(position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        AppCompatImageView  imgLogo;
        CardView            cvInquiry;
        AppCompatTextView   txtShopName, txtPerson, txtTotalProduct, txtTotal, txtStatus;

        ItemHolder(View itemView) {
            super(itemView);

            this.cvInquiry = itemView.findViewById(R.id.card_Row_Order);
            this.txtShopName = itemView.findViewById(R.id.txt_Row_Order_ShopName);
            this.txtPerson = itemView.findViewById(R.id.txt_Row_Order_ContactPerson);
            this.txtTotalProduct = itemView.findViewById(R.id.txt_Row_Order_TotalProduct);
            this.txtTotal = itemView.findViewById(R.id.txt_Row_Order_FinalAmount);
            this.txtStatus = itemView.findViewById(R.id.txt_Row_Order_Status);

            // Only the card gets listeners, and both handlers report to the adapter-level
            // listeners.
            this.cvInquiry.setOnClickListener(this);
            this.cvInquiry.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an adapter update
            // is pending, so listeners should check the position before using it.
            if (v.getId() == R.id.card_Row_Order && mItemClickListener!=null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener!=null)
                mItemLongClickListener.onItemClick(v, getAdapterPosition());
            // Returning true consumes the long press even when no listener is set, so the card's
            // click listener does not also fire for it.
            return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * This interface reuses the name onItemClick. A class that implements both interfaces has one
     * method that serves both click and long press.
     */
    public interface OnItemLongClickListener {
        void onItemClick(View v, int position);
    }
}
