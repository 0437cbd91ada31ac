/*
 * Draws a span's text in white on a rounded rectangle of the given color, widened by padding on
 * each side. getSize measures and stores the width, and draw uses that stored width, so draw
 * relies on getSize having run for the same text first.
 */
package com.obtavel.xinghe.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {
    private int textWidth;
    private int backgroundColor;
    private int padding;

    public RoundBackgroundSpan(int backgroundColor, int padding) {
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Leaves fm untouched, so the line keeps its normal height.
        textWidth = (int) (paint.measureText(text, start, end) + padding * 2);
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // The box runs from baseline plus ascent to baseline plus descent, with a corner radius
        // equal to padding.
        canvas.drawRoundRect(new RectF(x, y + (paint.ascent()),x + textWidth ,
                y + (paint.descent())), padding, padding, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x+padding, y, paint);
    }
}
