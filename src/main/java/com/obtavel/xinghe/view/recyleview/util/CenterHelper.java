/*
 * Finds which attached child of a RecyclerView covers the middle of the list, across or down,
 * using on-screen coordinates. The find methods scan children in index order and return the first
 * one whose extent covers the center line. So when two children both touch it, the lower index
 * wins. The position methods turn that child into its adapter position.
 */
package com.obtavel.xinghe.view.recyleview.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterHelper {


    public static View findHorizontallyCenteredChild(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        if (0 < count) {
            for (int i = 0; i < count; i++) {

                View child = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }

        return null;
    }

    public static boolean isHorizontallyCentered(RecyclerView recyclerView, View childView) {

        int count = recyclerView.getChildCount();
        int[] groupLocation = new int[2];
        int[] viewLocation = new int[2];

        recyclerView.getLocationOnScreen(groupLocation);
        // The center is measured in screen coordinates so it can be compared with the child's
        // screen location. For example, a list at x=100 with width 600 has centerX 400, and a
        // child at x=350 with width 100 covers 350 to 450, so it matches.
        int centerX = groupLocation[0] + recyclerView.getWidth() / 2;

        if (0 < count) {
            childView.getLocationOnScreen(viewLocation);
            // Both edges are inclusive, so a child ending exactly on the center line and the next
            // one starting on it both match. The scan returns the earlier one.
            if (viewLocation[0] <= centerX && viewLocation[0] + childView.getWidth() >= centerX) {
                return true;
            }
        }

        return false;
    }

    public static int findHorizontallyCenteredPosition(RecyclerView recyclerView) {

        int count = recyclerView.getChildCount();
        if (0 < count) {
            for (int i = 0; i < count; i++) {

                View child = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, child)) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION for a child that
                    // is being removed or has not been laid out yet.
                    return recyclerView.getChildAdapterPosition(child);
                }
            }

            // When no child covers the center, the child count is returned instead of a position.
            // For example, five children with none centered gives 5.
            return count;
        }

        // With no children, count is 0 and this returns 0.
        return count;
    }

    public static View findVerticallyCenteredChild(RecyclerView recyclerView) {

        int count = recyclerView.getChildCount();
        if (0 < count) {
            for (int i = 0; i < count; i++) {

                View child = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, child)) {
                    return child;
                }
            }
        }

        return null;
    }

    public static boolean isVerticallyCentered(RecyclerView recyclerView, View childView) {

        int count = recyclerView.getChildCount();
        int[] groupLocation = new int[2];
        int[] viewLocation = new int[2];

        recyclerView.getLocationOnScreen(groupLocation);
        // Same test on the y axis. For example, a list at y=200 with height 800 has centerY 600.
        int centerY = groupLocation[1] + recyclerView.getHeight() / 2;

        if (0 < count) {
            childView.getLocationOnScreen(viewLocation);
            if (viewLocation[1] <= centerY && viewLocation[1] + childView.getHeight() >= centerY) {
                return true;
            }
        }

        return false;
    }


    public static int findVerticallyCenteredPosition(RecyclerView recyclerView) {

        int count = recyclerView.getChildCount();
        if (0 < count) {
            for (int i = 0; i < count; i++) {

                View child = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }

            return count;
        }

        return count;
    }

}
