package com.jalrenex.parlourhubandoird.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrenex.parlourhubandoird.common.Constant;

/**
 * Puts the given space, in dp, on every side of each item; a negative space lets items overlap.
 */
public class RecyclerItemDecorator extends RecyclerView.ItemDecoration {

    private final int space;

    public RecyclerItemDecorator(Context context, int dp) {
        space = Constant.dpToPx(context, dp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
