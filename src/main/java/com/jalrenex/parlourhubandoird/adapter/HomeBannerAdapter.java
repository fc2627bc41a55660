/*
 * Shows HomeBannerObject entries as banner images in a RecyclerView, each row narrower than
 * Constant.nWidth by 80 dp. A banner whose URL is the text "No Offer" shows a bundled drawable;
 * any other URL is loaded by Glide with a placeholder. Taps on the image go to the listener set
 * through setOnItemClickListener with the row's current position.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.object.HomeBannerObject;

import java.util.List;

public class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter.ViewHolder> {
    private List<HomeBannerObject> data;
    private Activity act;
    private OnItemClickListener mItemClickListener;

    /**
     * Unlike the other adapters, this constructor does not check Constant's dimensions. Row width
     * and image size use Constant.nWidth as it stands when each row is created or bound.
     */
    public HomeBannerAdapter(Activity act, List<HomeBannerObject> data) {
        this.act = act;
        this.data = data;
    }

    @NonNull
    @Override
    public HomeBannerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_banner, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        HomeBannerObject data = getItem(i);
        try {
            // The match ignores case, so "no offer" and "NO OFFER" also select the bundled
            // drawable.
            if (data.getImageUrl().equalsIgnoreCase("No Offer")){
                // The requested width equals the row width set in the holder. For example, with
                // nWidth 1080 on a screen where 80 dp is 240 px, images load 840 px wide at their
                // original height.
                Glide.with(viewHolder.itemView.getContext()).load(R.drawable.ic_no_offer).override(Constant.nWidth - Constant.dpToPx(act,80), Target.SIZE_ORIGINAL).centerCrop().into(viewHolder.image);
            }else {
                Glide.with(viewHolder.itemView.getContext()).load(data.getImageUrl()).placeholder(R.drawable.ic_placeholder).override(Constant.nWidth - Constant.dpToPx(act,80), Target.SIZE_ORIGINAL).centerCrop().into(viewHolder.image);
            }
        } catch (IllegalArgumentException IE) {
            viewHolder.image.setImageBitmap(null);
        }
    }

    private HomeBannerObject getItem(int position) {
        return data.get(position);
    }
    // allows clicks events to be caught
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_Banner);
            // Fixes each inflated row's width to nWidth minus 80 dp, matching the size requested
            // from Glide in bind.
            view.getLayoutParams().width = Constant.nWidth - Constant.dpToPx(act,80);
            image.setOnClickListener(this);


        }
        @Override
        public void onClick(View v) {
            // Only the image registers this listener, so taps elsewhere in the row are not
            // forwarded.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }



    // implement this to respond to click events
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
