/*
 * Stand-in for the sparkbutton library, which no registry serves: written from this app's calls.
 * Told when a SparkButton is tapped, with its new state.
 */
package com.varunest.sparkbutton;

import android.widget.ImageView;

public interface SparkEventListener {
    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
