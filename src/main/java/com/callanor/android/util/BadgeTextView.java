/*
 * Draws a TextView's normal content rotated 45 degrees about a point 27 dp right of and below its
 * top-left corner.
 */
package com.callanor.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        super(context);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first lets restore undo the rotation before anything else is drawn.
        canvas.save();
        // Converts 27 dp to pixels with rounding; density 2.0 gives 54.5, cast to 54.
        int lCenterPixel = (int)(27 * getResources().getDisplayMetrics().density + 0.5f);
        float lRotateAngel = 45;
        canvas.rotate(lRotateAngel, lCenterPixel, lCenterPixel);
        super.onDraw(canvas);
        canvas.restore();
    }

}
