/*
 * A frame that builds its single PagedView in the constructor, sized to fill the frame, and hands
 * it out through getPagedView so that callers can add the pages.
 */
package com.quabevik.homepack.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The preview area of the screen: it holds the PagedView that shows the homepack's panels.
 */
public class PreviewView extends FrameLayout {

    private final PagedView pagedView;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagedView = new PagedView(context);
        addView(pagedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PagedView getPagedView() {
        return pagedView;
    }
}
