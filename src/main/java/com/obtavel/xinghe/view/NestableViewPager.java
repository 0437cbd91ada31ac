/*
 * A ViewPager nested inside another scrolling container that decides, on each touch event, whether
 * the parent may intercept. resolveTouchAction tracks the gesture with a VelocityTracker and
 * latches horizontalDrag once movement passes ten pixels mostly sideways. resolveDirection turns
 * the latest velocities into an action code. dispatchTouchEvent then blocks parent interception
 * while the pager can still page in the swipe direction. At the first or last page, or for
 * vertical motion, it lets the parent intercept, unless a horizontal drag is already latched.
 */
package com.obtavel.xinghe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * 可嵌套在其他可滑动容器中的viewPager
 *
 */
@TargetApi(9)
public class NestableViewPager extends ViewPager {
    private VelocityTracker velocityTracker = null;
    private Context context;
    private float xVelocity = 0, yVelocity = 0;
    /**
     * The ACTION_DOWN position. ACTION_MOVE measures the drift from here to decide the drag
     * direction.
     */
    private float downY, downX;
    private int speed = 300;
    private FixedDurationScroller scroller = null;
    /**
     * Once true, it is not re-evaluated on later moves. Only the ACTION_UP case clears it.
     */
    private boolean horizontalDrag;// 当前是水平拖动

    public NestableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NestableViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean hasAdapter = true;
        if (getAdapter() == null) {
            // With no adapter the event gets plain ViewPager handling, and the superclass result
            // is returned. With an adapter, the method always returns true.
            hasAdapter = super.dispatchTouchEvent(event);
        } else {
            switch (resolveTouchAction(event)) {
                case TouchActionHorRight:// 向右滑
                    // On the first page a rightward swipe cannot page, so the parent may take the
                    // gesture unless a sideways drag is already latched.
                    if (getCurrentItem() == 0) {
                        if (!horizontalDrag) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case TouchActionHorLeft:// 向左滑
                    // The last index is count minus one. With 3 pages, item 2 lets the parent take
                    // a leftward swipe.
                    if (getCurrentItem() == getAdapter().getCount() - 1) {
                        if (!horizontalDrag) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case TouchActionVerDown:// 向下滑动
                case TouchActionVerUp:// 向上滑动
                case TouchActionNull:// 滑动取消
                    if (!horizontalDrag) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }

            // The pager always gets the event after the parent flag is set, so its own paging
            // still runs.
            super.dispatchTouchEvent(event);
        }

        return hasAdapter;
    }

    private static final int TouchActionNull = 0x0000;// 滑动取消
    private static final int TouchActionHorRight = 0x0001;// 向右滑
    private static final int TouchActionHorLeft = 0x0002;// 向左滑
    private static final int TouchActionVerDown = 0x0003;// 向下滑动
    private static final int TouchActionVerUp = 0x0004;// 向上滑动

    private int resolveTouchAction(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture gets a new tracker. MOVE events add to it, so an ACTION_DOWN must
                // come first.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // No break follows, so UP falls through CANCEL and OUTSIDE, and all three release
                // the tracker.
                horizontalDrag = false;
                System.out.println("maple--action up  not locked");
            case MotionEvent.ACTION_CANCEL:
                System.out.println("maple--action cancle  not locked");
            case MotionEvent.ACTION_OUTSIDE:
                System.out.println("maple--action outside  not locked");
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                if (!horizontalDrag) {// 水平拖动未锁定方向
                    // Example: moving from (100,100) to (112,105) gives dx 12, which passes the
                    // 10-pixel slop, and 12 > 5 latches a horizontal drag. Moving to (105,108)
                    // stays within the slop, and nothing is latched.
                    if (Math.abs(ev.getY() - downY) > 10
                            || Math.abs(ev.getX() - downX) > 10) {
                        // 移动超出指定点后才判断
                        if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                            horizontalDrag = true;
                        } else {
                            horizontalDrag = false;
                        }

                    } else {
                        horizontalDrag = false;
                    }
                }
                break;
        }

        // Units of 1000 give velocities in pixels per second. After up, cancel or outside the
        // tracker is released, and the last velocities stand.
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            xVelocity = velocityTracker.getXVelocity();
            yVelocity = velocityTracker.getYVelocity();
        }

        int direction = resolveDirection(xVelocity, yVelocity);
        return direction;
    }

    /**
     * Horizontal wins ties. x 300 with y -300 gives a rightward action. The starting velocities of
     * 0 and 0 fall to the left branch and give a leftward action. A positive y means downward in
     * screen coordinates.
     */
    private int resolveDirection(float xVelocity, float yVelocity) {
        float yVelocity_abs = Math.abs(yVelocity);
        float xVelocity_abs = Math.abs(xVelocity);
        if (xVelocity > 0) {
            if (xVelocity_abs >= yVelocity_abs) {// 向右滑
                return TouchActionHorRight;
            } else {
                if (yVelocity > 0) {// 向下滑
                    return TouchActionVerDown;
                } else {// 向上滑
                    return TouchActionVerUp;
                }
            }
        } else {// 向左滑
            if (xVelocity_abs >= yVelocity_abs) {
                return TouchActionHorLeft;
            } else {
                if (yVelocity > 0) {// 向下滑
                    return TouchActionVerDown;
                } else {// 向上滑
                    return TouchActionVerUp;
                }
            }
        }
    }
}
