/*
 * Stand-in for the discretescrollview library, which no registry serves: written from this app's
 * calls. The direction a DiscreteScrollView scrolls in.
 */
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL, VERTICAL
}
