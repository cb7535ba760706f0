/*
 * A ViewPager whose finger paging can be turned off with setScrollable. While it is off, both
 * touch hooks return false without calling super, so the pager neither starts a drag nor takes
 * gestures away from its children.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动翻页的 ViewPager（setCurrentItem 仍然可用）
 */
public class UnscrollableViewPager extends ViewPager {

    private boolean isScrollable = true;

    public UnscrollableViewPager(Context context) {
        super(context);
    }

    public UnscrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when paging is off the ViewPager code never sees the event at
        // all.
        return isScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }
}
