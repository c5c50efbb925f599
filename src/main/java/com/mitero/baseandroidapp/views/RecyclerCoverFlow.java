/*
 * Displays a RecyclerView's children as a cover flow: each child is rotated about its Y axis,
 * scaled and raised according to how far its center lies from this view's center. initialize runs
 * on attach to enable static transformations and set the effect defaults. onLayout pads the sides
 * so items can reach the middle, re-registers one decoration, then reloads the adapter and scrolls
 * to position 0. findCenterView picks the visible item nearest the middle, which
 * PreCachingLayoutManager uses to size its smooth scrolls.
 */
package com.mitero.baseandroidapp.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.baseandroidapp.util.U;

public class RecyclerCoverFlow extends RecyclerView {

    public static float SCALEDOWN_GRAVITY_TOP = 0f;
    public static float SCALEDOWN_GRAVITY_CENTER = 0.5f;
    public static float SCALEDOWN_GRAVITY_BOTTOM = 1f;
    /**
     * Sentinel telling getChildStaticTransformation to derive the action distance from the widths.
     */
    public static int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;
    private Camera transformationCamera;
    private DisplayMetrics metrics;
    private boolean scrollToRight = true;

    private float unselectedAlpha;
    private float unselectedScale;
    private int maxRotation = 75;

    private int actionDistance;
    private float scaleDownGravity = SCALEDOWN_GRAVITY_CENTER;
    private int lastChildDrawingOrderPosition = 0;
    private boolean reflectionEnabled = false;

    private ItemDecoration decor;

    public RecyclerCoverFlow(Context context) {
        super(context);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollToRight(boolean scrollToRight) {
        this.scrollToRight = scrollToRight;
    }

    /**
     * Uses the display width, not this view's width, and works only after attach because metrics
     * is filled in initialize.
     */
    public int getCenter() {
        return metrics.widthPixels / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // What follows asks for another layout, so it runs only when the size or position changed.
        if (!changed) return;
        // Each side gets half the width minus half the 60 dp value, leaving a central band so the
        // first and last items can sit in the middle.
        int padding = (int) Math.floor((r - l) / 2 - U.dpToPx(getContext(), 60) / 2);
        setPaddingRelative(padding, 0, padding, 0);

        // Reusing one decoration and removing it before re-adding keeps a single instance
        // registered across repeated layouts.
        if(decor == null) {
            decor = new ItemDecoration();
        }else{
            removeItemDecoration(decor);
        }
        decor.setOffset((int) U.dpToPx(getContext(), 115) / 4);
        addItemDecoration(decor);
        // Such a layout pass reloads the adapter and returns to position 0, so an adapter must be
        // set before the first layout.
        getAdapter().notifyDataSetChanged();
        // Jumps to position 0, then smooth scrolls to it; with PreCachingLayoutManager that smooth
        // scroll is sized from the current center view.
        scrollToPosition(0);
        smoothScrollToPosition(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize();
    }

    private void initialize() {
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
        transformationCamera = new Camera();
        metrics = new DisplayMetrics();
        // getDisplay is only available once attached, which is why this runs from
        // onAttachedToWindow and not the constructors.
        getDisplay().getMetrics(metrics);
        // Rotated and scaled children, and items in the padding, must be drawn outside their
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);
        applyXmlAttributes();
        setHasFixedSize(true);
    }

    /**
     * Applies the default cover flow settings.
     */
    private void applyXmlAttributes() {

        actionDistance = ACTION_DISTANCE_AUTO;
        scaleDownGravity = SCALEDOWN_GRAVITY_CENTER;
        maxRotation = 70;
        // Alpha 1 makes the fade branch in getChildStaticTransformation skip.
        unselectedAlpha = 1.0f;
        unselectedScale = 0.2f;

    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
        if (child == null) {
            return false;
        }

        child.invalidate();

        int rotationAngle = 0;
        // The Transformation object is reused between children, so the previous child's matrix and
        // alpha are reset first.
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_BOTH);

        // Center of this RecyclerCoverFlow
        final int rvCenter = this.getWidth() / 2;
        final int childWidth = child.getWidth();
        final int childHeight = child.getHeight();

        // Center of the given child of this RecyclerCoverFlowView
        final int childCenter = (child.getLeft() + (childWidth / 2));

        int childActionDistance = 0;
        if (actionDistance == ACTION_DISTANCE_AUTO) {
            // Automatic distance: half the sum of this view's width and the child's width.
            childActionDistance = (int) ((this.getWidth() + childWidth) / 2.0f);
        } else {
            childActionDistance = actionDistance;
        }

        // Example: width 1080, child 180 gives auto distance 630; a child centered at 855 is 315
        // from 540, so factor is 0.5, rotation -35, scale 0.6 and elevation 10.
        final float step = 1.0f / childActionDistance;
        final int currentDifference = childCenter - rvCenter;
        float factor = currentDifference * step;
        // Clamped so children beyond the action distance get the full edge effect and no more.
        factor = Math.min(1.0f, Math.max(-1.0f, factor));
        if (unselectedAlpha != 1) {
            final float alphaAmount = (unselectedAlpha - 1) * Math.abs(factor) + 1;
            transformation.setAlpha(alphaAmount);
        }

        final Matrix matrix = transformation.getMatrix();
        if (maxRotation != 0) {
            // ROTATE
            rotationAngle = (int) (-(factor * maxRotation));
            matrix.setRotate(rotationAngle);
            // save and restore keep the Y rotation from accumulating in the shared camera across
            // children.
            transformationCamera.save();
            transformationCamera.rotateY(rotationAngle);
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
        }

        if (unselectedScale != 1) {
            // SCALE
            final float scale = (unselectedScale - 1) * Math.abs(factor) + 1;
            // Scale around the child's horizontal center and the scale-down gravity point
            final float postScaleTransX = childWidth / 2.0f;
            final float postScaleTransY = childHeight * (scaleDownGravity);
            // Translate, scale, translate back: the pivot becomes the child's horizontal center at
            // scaleDownGravity of its height.
            matrix.preTranslate(-postScaleTransX, -postScaleTransY);
            matrix.postScale(scale, scale);
            matrix.postTranslate(postScaleTransX, postScaleTransY);
        }

        // Raise the center card
        final float elevation = 20 * (1 - Math.abs(factor));
        child.setElevation(elevation);

        return true;
    }

    public View findCenterView() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int firstItemPos = lm.findFirstVisibleItemPosition();
        int lastItemPos = lm.findLastVisibleItemPosition();
        boolean hasMore = true;
        View result = null;
        int minDif = 0;
        // Walks visible positions in order and stops at the first one farther from the middle than
        // the best so far; this assumes distance falls and then rises. The first visible item is
        // always taken as the starting candidate, and the result is null if no view is found. The
        // layout manager must be a LinearLayoutManager.
        for (int item = firstItemPos; item <= lastItemPos && hasMore; item++) {
            View v = lm.findViewByPosition(item);
            if (v == null) {
                continue;
            }
            int pos = 0;
            if (lm.getOrientation() == HORIZONTAL) {
                pos = (v.getLeft() + v.getRight()) / 2;
            } else {
                pos = (v.getTop() + v.getBottom()) / 2;
            }
            int mid = getWidth();
            mid = (lm.getOrientation() == HORIZONTAL ? getWidth() : getHeight()) / 2;
            int dif = Math.abs(mid - pos);
            if (dif <= minDif || item == lm.findFirstVisibleItemPosition()) {
                minDif = dif;
                result = v;
            } else {
                hasMore = false;
            }
        }
        return result;
    }

    /**
     * getItemOffsets leaves outRect untouched, so items get no extra spacing; it only logs each
     * adapter position.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        int offset = 0;

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                   final RecyclerView.State state) {
            Log.d("itemdecorator", "itemoffset for: " + parent.getChildAdapterPosition(view));
        }
    }
}
