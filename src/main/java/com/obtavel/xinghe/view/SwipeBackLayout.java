package com.obtavel.xinghe.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 从左边缘向右滑动，把界面滑出并关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Edge flag for the left edge, the value BaseActivity passes to setEdgeTrackingEnabled.
     */
    public static final int EDGE_LEFT = 1;

    private Activity activity;
    private View contentView;
    private int edgeFlags;
    private int edgeSize;
    private boolean enableGesture;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 把Activity的DecorView的内容包进本布局，之后的setContentView照常生效
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        decor.removeView(contentView);
        addView(contentView);
        decor.addView(this);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return track(event) || tracking;
    }

    /**
     * 按下点在左边缘内时跟踪手势；横向滑过touchSlop后开始拖动内容，返回true表示由本布局处理
     */
    private boolean track(MotionEvent ev) {
        if (!enableGesture || (edgeFlags & EDGE_LEFT) == 0 || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    contentView.setTranslationX(Math.max(0, dx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP, velocityTracker.getXVelocity());
                }
                tracking = false;
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
        if (tracking) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
        }
        return dragging;
    }

    /**
     * 滑过三分之一宽度或快速右滑时滑出并关闭，否则弹回
     */
    private void release(boolean up, float xVelocity) {
        int width = getWidth();
        float minFling = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 4;
        if (up && (contentView.getTranslationX() > width / 3 || xVelocity > minFling)) {
            contentView.animate().translationX(width).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }).start();
        } else {
            contentView.animate().translationX(0).setDuration(200).start();
        }
    }
}
