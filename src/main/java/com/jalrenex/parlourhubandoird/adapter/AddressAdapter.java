/*
 * Shows a list of AddressObject entries in a RecyclerView, one card per entry with shop name,
 * contact person, number, a full address built by LocationConstant, a verified badge and a
 * missing-pin alert. The adapter keeps the caller's list by reference and reads it by position at
 * bind time, so the caller changes that list and then notifies the adapter. Taps and long presses
 * on a card are passed, with the row's current position, to the listeners set through the two
 * setters; when no listener is set they do nothing.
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

import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.common.LocationConstant;
import com.jalrenex.parlourhubandoird.object.AddressObject;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ItemHolder> {

    Activity act;
    private ArrayList<AddressObject> arrAddress;
    private int colorDefault, colorBg;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    /**
     * Stores the list reference as given. If Constant's shared width or height is still zero or
     * negative, it asks Constant to set them from this activity before any row is built.
     */
    public AddressAdapter(Activity act, ArrayList<AddressObject> arrAddress) {
        this.act = act;
        this.arrAddress = arrAddress;
        colorDefault = act.getResources().getColor(R.color.gray1);
        colorBg = act.getResources().getColor(R.color.card_bg_color);
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0) {
            Constant.setHeightWidth(act);
        }
    }

    @NonNull
    @Override
    public AddressAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the parent
        // still supplies the layout params declared in the row XML.
        View itemLayoutView = LayoutInflater.from(act).inflate(R.layout.row_address_item, viewGroup, false);
        return new ItemHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder mho, int position) {
        AddressObject data = getItem(position);

        mho.txtShopName.setText(data.getShopName());
        mho.txtContactPerson.setText(data.getShopContactPerson());
        mho.txtNumber.setText(data.getContactNum());
        mho.txtAddress.setText(LocationConstant.getFullAddress(data));
        // The badge shows only for a verification value of exactly 2; 0, 1 or any other value
        // hides it and frees its space because GONE is used rather than INVISIBLE.
        mho.imgAddressVerified.setVisibility(data.getIsVerified() == 2 ? View.VISIBLE : View.GONE);
        // A pin counts as set only when it exists and its id is not 0: no pin or id 0 shows the
        // alert, and pin id 7 hides it.
        mho.txtAlert.setVisibility(data.getObjPin() != null && data.getObjPin().getId() != 0 ? View.GONE : View.VISIBLE);
        // Uses the same test as the alert, so rows without a usable pin are drawn at 0.8 alpha.
        // Both visibility and alpha are set on every bind because holders are reused for other
        // rows and would keep old values.
        mho.cvAddress.setAlpha(data.getObjPin() != null && data.getObjPin().getId() != 0 ? 1.0f: 0.8f);
    }

    @Override
    public int getItemCount() {
        return arrAddress.size();
    }

    private AddressObject getItem(int position) {
        return arrAddress.get(position);
    }

    /**
     * Holds one row's views, looked up once when the layout is inflated, and serves as the card's
     * own click and long-click handler.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CardView cvAddress;
        AppCompatTextView txtShopName, txtContactPerson, txtNumber, txtAddress, txtAlert;
        AppCompatImageView imgAddressVerified;

        ItemHolder(View view) {
            super(view);
            cvAddress = view.findViewById(R.id.card_Row_All_Address);
            imgAddressVerified = view.findViewById(R.id.img_Row_All_Address_Verified);
            txtShopName = view.findViewById(R.id.txt_Row_All_Address_ShopName);
            txtContactPerson = view.findViewById(R.id.txt_Row_All_Address_ShopContactPerson);
            txtNumber = view.findViewById(R.id.txt_Row_All_Address_ShopContactPersonNo);
            txtAddress = view.findViewById(R.id.txt_Row_All_Address);
            txtAlert = view.findViewById(R.id.txt_Row_All_Address_Alert);

            // Attach a click listener to the entire row view
            cvAddress.setOnClickListener(this);
            cvAddress.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards only events from the card. The position is read at click time, so it
            // reflects inserts and removals made since the row was bound.
            if (v.getId() == R.id.card_Row_All_Address) {
                if (mItemClickListener != null) mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null)
                mItemLongClickListener.onItemClick(v, getAdapterPosition());
            // Returning true consumes the long press, so the ordinary click listener is not also
            // fired for the same touch.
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
