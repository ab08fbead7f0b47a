/*
 * Stand-in for the SwipeBackLayout library (com.liuguangqiang.swipeback), which no registry
 * serves: holds one child that can be dragged down from the top of its content, and reports how
 * far it has gone.
 */
package com.liuguangqiang.swipeback;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        BOTTOM
    }

    public interface SwipeBackListener {
        /**
         * fractionAnchor is the drag distance over the finish anchor, a quarter of the height;
         * fractionScreen is the drag distance over the whole height.
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float FINISH_ANCHOR = 0.25f;
    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.BOTTOM;
    private SwipeBackListener listener;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return dragEdge == DragEdge.BOTTOM && !ViewCompat.canScrollVertically(child, -1);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.min(Math.max(top, 0), getHeight());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (listener != null) {
                listener.onViewPositionChanged(top / (getHeight() * FINISH_ANCHOR), (float) top / getHeight());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean finish = releasedChild.getTop() > getHeight() * FINISH_ANCHOR;
            dragHelper.settleCapturedViewAt(0, finish ? getHeight() : 0);
            invalidate();
        }
    }
}
