/*
 * Shows service pincodes as card rows with the pincode, its title and the address of its
 * franchise. The list is stored as passed and indexed directly by position. A tap on a card is
 * passed, with the adapter position, to an optional listener.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.object.PincodeObject;

import java.util.ArrayList;

public class PinCodeAdapter extends RecyclerView.Adapter<PinCodeAdapter.ItemHolder> {

    private OnItemClickListener             mItemClickListener;
    private ArrayList<PincodeObject>        arrPinCode;

    Activity act;

    public PinCodeAdapter(Activity act, ArrayList<PincodeObject> arrPinCode) {
        this.act = act;
        this.arrPinCode = arrPinCode;

        // setHeightWidth is called only while either value in the shared screen size is zero or
        // negative.
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0)
            Constant.setHeightWidth(act);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(act).inflate(R.layout.row_pin_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final PincodeObject objPinCode = getItem(position);

        holder.txtName.setText(objPinCode.getPincode());
        holder.txtBranch.setText(objPinCode.getTitle());
        // The address comes from the pincode's franchise object, so each entry must carry a
        // franchise for binding to succeed.
        holder.txtAddress.setText(objPinCode.getObjFranchise().getAddress());
    }

    @Override
    public int getItemCount() {
        return arrPinCode.size();
    }

    private PincodeObject getItem(int position) {
        return arrPinCode.get(position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView            cvPinCode;
        AppCompatTextView   txtName, txtBranch, txtAddress;

        ItemHolder(View itemView) {
            super(itemView);

            this.cvPinCode = itemView.findViewById(R.id.card_Row_Pin);
            this.txtName = itemView.findViewById(R.id.txt_Row_Pin_Name);
            this.txtBranch = itemView.findViewById(R.id.txt_Row_Pin_Branch);
            this.txtAddress = itemView.findViewById(R.id.txt_Row_Pin_Branch_Address);

            // Only the card listens for taps, and onClick ignores any view with another id.
            this.cvPinCode.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.card_Row_Pin && mItemClickListener!=null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
