/*
 * Makes a TextView act as if it always has focus, so focus-dependent TextView behaviour such as
 * marquee scrolling runs without real focus.
 */
package com.obtavel.xinghe.view.customView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusedTextView extends TextView{
    public FocusedTextView(Context context) {
        super(context);
    }

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // A loss of focus is passed up as a gain, so the view's internal focused state never turns
        // off.
        super.onFocusChanged(true, direction, previouslyFocusedRect);
    }
}
