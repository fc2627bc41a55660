/*
 * Makes the card square by measuring its height with the same spec as its width.
 */
package com.jalrenex.parlourhubandoird.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A CardView as tall as it is wide.
 */
public class SquareCardView extends CardView {

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice: with an exact width of 300 px the height also becomes
        // 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
