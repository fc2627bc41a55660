/*
 * Shows promotional offers as fixed-size cards, each with a Glide-loaded image, a title and a
 * description. The holder constructor sets the row size from the shared screen width in Constant,
 * and binding requests the image at that same width. Only a tap on the image is reported, with its
 * adapter position, to an optional listener.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.object.OfferObject;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    /**
     * The list is stored as passed, and positions index directly into it.
     */
    private List<OfferObject>               data;
    private OnItemClickListener             mItemClickListener;

    private Activity                        act;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView  imgView;
        AppCompatTextView   txtTitle, txtDescription;

        ViewHolder(View itemView) {
            super(itemView);

            this.imgView = itemView.findViewById(R.id.img_Row_Offer);
            this.txtTitle = itemView.findViewById(R.id.txt_Row_Offer_Title);
            this.txtDescription = itemView.findViewById(R.id.txt_Row_Offer_Description);

            // Each card is the screen width minus 60dp wide and half the screen width tall. For
            // example, with nWidth 1080 and dpToPx giving 180, a card is 900 wide and 540 tall.
            this.itemView.getLayoutParams().width = Constant.nWidth - Constant.dpToPx(act, 60);
            this.itemView.getLayoutParams().height = (Constant.nWidth / 2);

            // Only the image listens for taps, so a tap on the title or description is not
            // reported.
            this.imgView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener!=null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public OfferAdapter(Activity activity, List<OfferObject> list) {
        // The holder constructor reads act to convert dp, and the constructor sets it before any
        // holder can be created.
        act = activity;
        data = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_offer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OfferObject objOffer = getItem(position);

        try {
            // Target.SIZE_ORIGINAL keeps the original height, so only the width is bounded and
            // centerCrop fills the fixed row. A load Glide rejects with IllegalArgumentException,
            // such as one for a destroyed activity, clears the image instead of failing the bind.
            Glide.with(holder.itemView.getContext())
                    .load(objOffer.getImage())
                    .placeholder(R.drawable.ic_placeholder)
                    .override(Constant.nWidth - Constant.dpToPx(act, 60), Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .into(holder.imgView);
        } catch (IllegalArgumentException ex) {
            holder.imgView.setImageBitmap(null);
        }

        holder.txtTitle.setText(objOffer.getTitle());
        holder.txtDescription.setText(objOffer.getDescription());
    }

    private OfferObject getItem(int position) { return data.get(position); }

    @Override
    public int getItemCount() { return data.size(); }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
