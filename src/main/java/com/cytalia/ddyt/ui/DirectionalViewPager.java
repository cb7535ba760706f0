/*
 * Orientation 0 (the default) sends every call straight to ViewPager. In orientation 1 the touch
 * handlers scale-swap each event's coordinates so a vertical drag reads as horizontal, canScroll
 * maps coordinates back to test children for vertical scrolling, and VerticalPageTransformer
 * repositions the pages. Any value other than 1 behaves as horizontal.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可以竖直翻页的 ViewPager：竖直时把触摸事件的 x、y 对调交给 ViewPager 处理，
 * 再用 PageTransformer 把横向排列的页面摆成上下排列。
 */
public class DirectionalViewPager extends ViewPager {

    /**
     * Zero until setOrientation is called, so a new pager is horizontal.
     */
    private int mOrientation;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation 0 横向，1 竖直
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (orientation == 1) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            // true asks ViewPager to draw the pages in reverse order.
            setPageTransformer(true, new VerticalPageTransformer());
        } else {
            setPageTransformer(false, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation != 1) {
            return super.onInterceptTouchEvent(ev);
        }
        // The swap changes this same MotionEvent in place, which is why it is swapped back below;
        // onTouchEvent leaves it swapped.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 还原坐标，子控件收到的仍是原来的事件
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation != 1) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * 竖直时 ViewPager 传来的 x、y 是对调过的坐标，换回后检查触点下的子控件能否竖直滚动，
     * 能滚动就把事件留给子控件
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (mOrientation != 1 || getWidth() == 0 || getHeight() == 0) {
            return super.canScroll(v, checkV, dx, x, y);
        }
        // ViewPager hands over swapped coordinates; swapping back with the same scale, in a
        // 400×800 pager the swapped point (200, 100) becomes the real point (50, 400). dx is the
        // swapped horizontal delta, i.e. the real vertical one, and is passed on as dy.
        int realX = (int) ((float) y / getHeight() * getWidth());
        int realY = (int) ((float) x / getWidth() * getHeight());
        return canScrollVertically(v, checkV, dx, realX, realY);
    }

    private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            // Children are checked last to first, topmost first, and only one under the point
            // (shifted by the group's scroll) is searched, with coordinates made relative to it.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScrollVertically(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // A view can take the drag if it can scroll against the drag: dragging down (dy > 0) asks
        // whether it can scroll up. checkV decides whether v itself is tested.
        return checkV && v.canScrollVertically(-dy);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is 0 and the event is left as is; otherwise on a 400×800 pager
        // the point (100, 600) becomes (300, 200).
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // 抵消横向位移，改为按页面高度竖直位移
            page.setTranslationX(page.getWidth() * -position);
            // A page at position 1 sits one page height below the current one, at -1 one height
            // above.
            page.setTranslationY(position * page.getHeight());
        }
    }
}
