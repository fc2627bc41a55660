/*
 * Shows FranchiseObject entries as cards with name, address and distance text. The caller's list
 * is kept by reference and read by position on each bind. A tap on a card is passed to the
 * listener set through setOnItemClickListener with the row's current position.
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
import com.jalrenex.parlourhubandoird.object.FranchiseObject;

import java.util.ArrayList;

public class FranchiseAdapter extends RecyclerView.Adapter<FranchiseAdapter.ItemHolder> {

    Activity act;
    private ArrayList<FranchiseObject> arrFranchise;
    private int colorDefault, colorBg;

    private OnItemClickListener mItemClickListener;

    /**
     * Resolves two colors from resources once, and asks Constant to set its shared width and
     * height when either is zero or negative.
     */
    public FranchiseAdapter(Activity act, ArrayList<FranchiseObject> arrFranchise) {
        this.act = act;
        this.arrFranchise = arrFranchise;
        colorDefault = act.getResources().getColor(R.color.gray1);
        colorBg = act.getResources().getColor(R.color.card_bg_color);
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0) {
            Constant.setHeightWidth(act);
        }
    }

    @NonNull
    @Override
    public FranchiseAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(act).inflate(R.layout.row_franchise_item, viewGroup, false);
        return new ItemHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder mho, int position) {
        FranchiseObject data = getItem(position);

        mho.txtName.setText(data.getName());
        mho.txtAddress.setText(data.getAddress());
        // Two decimals followed by KM: 3.456 becomes 3.46 KM and 0 becomes 0.00 KM. The decimal
        // separator follows the default locale.
        mho.txtDistance.setText(String.format("%.02f KM", data.getDistance()));
    }

    @Override
    public int getItemCount() {
        return arrFranchise.size();
    }

    private FranchiseObject getItem(int position) {
        return arrFranchise.get(position);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cvFranchise;
        AppCompatTextView txtName, txtDistance, txtAddress;

        ItemHolder(View view) {
            super(view);
            cvFranchise = view.findViewById(R.id.card_Row_Franchise);
            txtName = view.findViewById(R.id.txt_Row_Franchise_Name);
            txtDistance = view.findViewById(R.id.txt_Row_Franchise_Distance);
            txtAddress = view.findViewById(R.id.txt_Row_Franchise_Address);

            // Attach a click listener to the entire row view
            cvFranchise.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only clicks from the card reach the listener, and only after one has been set.
            if (v.getId() == R.id.card_Row_Franchise) {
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
