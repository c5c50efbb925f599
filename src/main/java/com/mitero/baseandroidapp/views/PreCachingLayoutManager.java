/*
 * Extends LinearLayoutManager to lay out extra space beyond the viewport, so items just off screen
 * are created before they scroll in. It also replaces smooth scrolling with its own scroller when
 * the RecyclerView is a RecyclerCoverFlow. smoothScrollToPosition hands off to scroll, which
 * estimates the pixel distance from the current center view to the target. It then starts a
 * SmoothScroller whose total time comes from that distance.
 */
package com.mitero.baseandroidapp.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {
    private Context context;
    /**
     * Static, so the assignment in the three-argument constructor changes this default for every
     * instance, including ones already created.
     */
    private static int DEFAULT_EXTRA_LAYOUT_SPACE = 600;
    /**
     * -1 marks "not set"; getExtraLayoutSpace uses this value only when it is above zero and
     * otherwise falls back to the default.
     */
    private int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public PreCachingLayoutManager(Context context, int extraLayoutSpace) {
        super(context);
        this.context = context;
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
        // Scales the default by screen density, e.g. density 2.0 gives 1000 px.
        DEFAULT_EXTRA_LAYOUT_SPACE = (int) (500 * context.getResources().getDisplayMetrics().density);
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return DEFAULT_EXTRA_LAYOUT_SPACE;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scroll(recyclerView, position);
    }

    /**
     * Returns true only when a scroll was started; for other RecyclerViews, or when no center view
     * is found, nothing moves.
     */
    private boolean scroll(RecyclerView recyclerView, int position) {
        RecyclerView.SmoothScroller smoothScroller;
        if (recyclerView instanceof RecyclerCoverFlow) {
            final View centerView = ((RecyclerCoverFlow) recyclerView).findCenterView();
            if(centerView != null) {
                final int width = centerView.getWidth();
                final int offset = recyclerView.getChildAdapterPosition(centerView);
                // Assumes every item is as wide as the center view, e.g. center at adapter
                // position 3, target 7, width 200 gives 800 px.
                int scrollDistance = Math.abs((offset - position) * width);
                if (scrollDistance == 0) {
                    // already at the target position: scroll by the center view's offset
                    scrollDistance = (int) Math.abs(centerView.getX());
                }
                // Used only when the distance reaches TARGET_SEEK_SCROLL_DISTANCE_PX.
                final int duration = 100;
                smoothScroller = new SmoothScroller(recyclerView.getContext(), scrollDistance, duration);

                Log.d("scroller", "scrollTo: " + position);
                smoothScroller.setTargetPosition(position);
                // Any exception from starting the scroll is swallowed and reported as false.
                try {
                    startSmoothScroll(smoothScroller);
                    return true;
                } catch (Exception ignore) {
                }
                return false;
            }
        }
        return false;
    }

    private class SmoothScroller extends LinearSmoothScroller {

        private final static int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;
        private final float duration;
        private final float distanceInPixels;

        public SmoothScroller(final Context context, final int distance, final int duration) {
            super(context);
            this.distanceInPixels = distance;
            // Four times the base per-pixel speed, so the scroll is slower than the library
            // default.
            final float millisecondsPerInch = calculateSpeedPerPixel(context.getResources().getDisplayMetrics()) * 4;
            this.duration = distance < TARGET_SEEK_SCROLL_DISTANCE_PX
                    ? (int) Math.abs(distanceInPixels * millisecondsPerInch)
                    : duration;
        }

        @Override public PointF computeScrollVectorForPosition(final int targetPosition) {
            // Delegates to the outer manager so the direction follows its orientation and reverse
            // setting.
            return PreCachingLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override protected int calculateTimeForScrolling(final int dx) {
            // If the planned distance is 0, duration is 0 too, so the product below is NaN, which
            // casts to 0 and becomes 1 ms.
            float proportion = Math.abs((float) dx / distanceInPixels);
            int result = (int) (duration * proportion);
            return result < 1 ? 1 : result;
        }
    }

}
