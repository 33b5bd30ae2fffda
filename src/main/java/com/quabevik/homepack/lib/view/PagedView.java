/*
 * Measures itself to what the parent allows and every child to exactly that size, then lays the
 * children out in a row one width apart. A page is shown by scrolling to page index times width.
 * Because onLayout scrolls back to currentPage, the page shown survives a relayout or a size
 * change.
 */
package com.quabevik.homepack.lib.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children out as pages side by side, each as large as the view, and shows one at a
 * time. A swipe left or right, longer than the touch slop, moves one page.
 */
public class PagedView extends ViewGroup {

    /**
     * Zero-based index of the shown page; onTouchEvent moves it only within the existing children.
     */
    private int currentPage;
    private float downX;

    public PagedView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Coordinates are relative to this view: with a width of 1080, page 2 spans x 2160 to
            // 3240.
            page.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on ACTION_DOWN makes this view receive the later ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A leftward swipe gives a negative dx and moves forward. With a slop of 24, dx
                // -30 goes to the next page, and dx -10 stays where it is.
                if (dx < -slop && currentPage < getChildCount() - 1) {
                    currentPage++;
                } else if (dx > slop && currentPage > 0) {
                    currentPage--;
                }
                // It scrolls even when the page is unchanged, so a short drag snaps back.
                scrollTo(currentPage * getWidth(), 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
