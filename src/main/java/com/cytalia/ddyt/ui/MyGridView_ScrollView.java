/*
 * A GridView that measures tall enough to show every item at once, so an enclosing scroller does
 * the scrolling and the grid never does.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 或列表头部里的 GridView，按全部内容的高度测量，自身不滚动
 */
public class MyGridView_ScrollView extends GridView {

    public MyGridView_ScrollView(Context context) {
        super(context);
    }

    public MyGridView_ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit; AT_MOST with this huge bound makes GridView report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
