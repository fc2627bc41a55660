/*
 * Stand-in under the package name the app imports: Maven Central serves shapeofview 1.4.7 only as
 * io.github.florent37:shapeofview, whose classes sit in io.github.florent37.shapeofview. This
 * hands every call on to that library's DiagonalView.
 */
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

public class DiagonalView extends io.github.florent37.shapeofview.shapes.DiagonalView {

    public DiagonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
