/*
 * Draws a vertical timeline to the left of RecyclerView rows. Each row is indented 50 px on the
 * left, and in that gap onDraw places a grey 8 px circle per attached child, joined by 2 px lines.
 * First and last mean the first and last attached children, not adapter positions.
 */
package com.obtavel.xinghe.view.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtavel.xinghe.R;
import com.obtavel.xinghe.util.AppUtils;

public class TimelineItemDecoration extends RecyclerView.ItemDecoration{
    private Paint paint;
    private int offset;
    private int topOffset;
    private int radius;
    private Context context;
    private Bitmap bitmap;
    public TimelineItemDecoration(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.parseColor("#E0E0E0"));
        paint.setStrokeWidth(2f);
        offset = 50;
        topOffset = 0;
        radius = 8;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_timer__style_circle);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(offset,topOffset,0,0);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            float x = child.getLeft() - offset/3;
            float y;
            if (i == count - 1) {
                // The last row's circle sits at its vertical centre; other rows raise it by half
                // of 25 dp, so a 200 px row on a 3x screen puts the dot 62 px below its top: (200
                // - 75) / 2.
                y = child.getTop() - topOffset + (child.getHeight() + topOffset) / 2;
            } else {
                y = child.getTop() - topOffset + (child.getHeight() + topOffset - AppUtils.dp2px(context,25)) / 2;
            }
            c.drawCircle(x, y, radius, paint);
            // Lines stop at the circle's edge, and the segments above the first row and below the
            // last are skipped.
            if(i!=0) {
                c.drawLine(x, child.getTop() - topOffset, x, y - radius, paint);
            }
            if(i!=count-1) {
                c.drawLine(x, y + radius, x, child.getBottom(), paint);
            }

        }
    }
}
