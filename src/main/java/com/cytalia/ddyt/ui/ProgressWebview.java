/*
 * A WebView with a thin horizontal ProgressBar added as a child at its top. The constructor
 * installs a WebChromeClient that feeds page-load progress into the bar and hides it when loading
 * completes. onScrollChanged moves the bar to the current scroll offset, because WebView children
 * are placed in content coordinates and would otherwise scroll off with the page.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView。进度条由自带的 WebChromeClient 更新，
 * 调用者另设 WebChromeClient 后由调用者自己处理进度。
 */
public class ProgressWebview extends WebView {

    /**
     * Child view created in the constructor; its AbsoluteLayout params object is reused and moved
     * on every scroll.
     */
    private ProgressBar mProgressBar;

    public ProgressWebview(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public ProgressWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 3 dp to pixels, for example density 2.0 gives a 6 px tall bar.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out its children with AbsoluteLayout params, where x and y give the
        // position inside the page content.
        mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(mProgressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new page load
                // after a finished one brings the bar back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(GONE);
                } else {
                    if (mProgressBar.getVisibility() == GONE) {
                        mProgressBar.setVisibility(VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 进度条跟着内容滚动，保持在可见区域顶部
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        // l and t are the new scroll offsets; placing the bar at them cancels the scroll, so it
        // stays at the visible top edge.
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
