/*
 * Stand-in for the sparkbutton library, which no registry serves: written from this app's calls.
 * A checkable image button: a tap flips its state and tells the listener the new one. It draws a
 * filled dot when checked and a ring when not.
 */
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SparkButton extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isChecked;
    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked);
                if (listener != null) {
                    listener.onEventAnimationStart(SparkButton.this, isChecked);
                    listener.onEvent(SparkButton.this, isChecked);
                    listener.onEventAnimationEnd(SparkButton.this, isChecked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        paint.setColor(isChecked ? Color.rgb(0xE9, 0x1E, 0x63) : Color.GRAY);
        paint.setStyle(isChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 4);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
