/*
 * Fills a RecyclerView with CategoryObject entries, each shown as a square card holding a
 * Glide-loaded image and the category name. The caller's list is kept by reference and read by
 * position on each bind. A tap on a card is passed, with its current position, to the listener set
 * through setOnItemClickListener, or dropped when none is set.
 */
package com.jalrenex.parlourhubandoird.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalrenex.parlourhubandoird.R;
import com.jalrenex.parlourhubandoird.common.Constant;
import com.jalrenex.parlourhubandoird.object.CategoryObject;
import com.jalrenex.parlourhubandoird.views.SquareCardView;
import com.jalrenex.parlourhubandoird.views.SquareImageView;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {

    Activity act;
    private ArrayList<CategoryObject> arrCategory;

    private OnItemClickListener mItemClickListener;

    /**
     * Keeps the list reference and, when Constant's width or height is zero or negative, asks
     * Constant to set them from this activity, since bind reads Constant.nWidth for image sizing.
     */
    public CategoryAdapter(Activity act, ArrayList<CategoryObject> arrCategory) {
        this.act = act;
        this.arrCategory = arrCategory;
        if (Constant.nWidth <= 0 || Constant.nHeight <= 0) {
            Constant.setHeightWidth(act);
        }
    }

    @NonNull
    @Override
    public CategoryAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(act).inflate(R.layout.row_category_item, viewGroup, false);
        return new ItemHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder mho, int position) {
        CategoryObject data = getItem(position);

        // A non-empty URL is loaded at Constant.nWidth pixels wide with the original height, then
        // center-cropped into the square view. An empty URL clears the image, so a recycled holder
        // does not keep a picture from an earlier category.
        if (data.getImageUrl().length() > 0) {
            Glide.with(act).load(data.getImageUrl()).override(Constant.nWidth, Target.SIZE_ORIGINAL).centerCrop().into(mho.imgLogo);
        } else {
            mho.imgLogo.setImageDrawable(null);
        }
        mho.txtTitle.setText(data.getName());
    }

    @Override
    public int getItemCount() {
        return arrCategory.size();
    }

    private CategoryObject getItem(int position) {
        return arrCategory.get(position);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareCardView cvCategory;
        SquareImageView imgLogo;
        TextView txtTitle;


        ItemHolder(View view) {
            super(view);
            cvCategory = view.findViewById(R.id.card_Row_Category);
            imgLogo = view.findViewById(R.id.img_Row_Category);
            txtTitle = view.findViewById(R.id.txt_Row_Category_Title);

            // Attach a click listener to the entire row view
            cvCategory.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No view id is checked here because only the card registers this holder as its
            // listener.
            if (mItemClickListener != null) mItemClickListener.onItemClick(v, getAdapterPosition());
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
