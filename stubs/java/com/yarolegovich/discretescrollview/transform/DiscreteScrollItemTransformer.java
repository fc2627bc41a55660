/*
 * Stand-in for the discretescrollview library, which no registry serves: written from this app's
 * calls. Changes an item by its position: 0 centred, -1 and 1 one item away or more.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
