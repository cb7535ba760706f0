/*
 * Adds pull-up loading to a SwipeRefreshLayout. dispatchTouchEvent records the raw Y of the finger
 * at ACTION_DOWN and at each move, and both the list's scroll listener and ACTION_UP ask canLoad.
 * canLoad passes only when a listener is set, no load, refresh or finished state blocks it, the
 * finger has risen at least the touch slop, and the last adapter position is laid out. loadData
 * then clears the recorded gesture, shows the footer and calls the listener; isLoading stays true
 * until the caller clears it.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.adapter.ShoppingAdapter;

/**
 * 下拉刷新（SwipeRefreshLayout）加上拉加载更多，唯一的子控件是 ListView 或 RecyclerView。
 * <p>
 * setAdapter 给列表加上加载更多的底部、设置适配器并监听滚动。列表已到底部时手指上拉，
 * 就进入加载状态（显示底部）并回调 OnLoadListener.onLoad()；一次上拉最多触发一次加载。
 * 加载完后由调用者 setLoading(false)。onLoadFinish() 表示没有更多数据，之后不再触发加载，
 * 直到刷新时调用 recoveryLoad() 恢复。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /**
     * Smallest finger travel in pixels that counts as a drag, scaled to the screen by
     * ViewConfiguration.
     */
    private int mTouchSlop;
    /**
     * Set by the matching setAdapter; isBottom looks at mListView first, so if both were set the
     * RecyclerView would be ignored.
     */
    private ListView mListView;
    private RecyclerView mRecyclerView;
    private OnLoadListener mOnLoadListener;
    /**
     * 加载更多的底部，一直在列表末尾；里面的 mFooterContent 只在加载时显示
     */
    private View mFooterView;
    private View mFooterContent;
    private boolean isLoading;
    /**
     * 没有更多数据，不再加载
     */
    private boolean isLoadFinish;
    /**
     * Raw screen Y at ACTION_DOWN and at the latest move. loadData sets both to 0, so later moves
     * give a negative difference and isPullUp fails until a new ACTION_DOWN.
     */
    private float mYDown;
    private float mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置 ListView 的适配器（此方法会调用 listView.setAdapter），并加上加载更多的底部
     */
    public void setAdapter(BaseArrayAdapter adapter, ListView listView) {
        mListView = listView;
        // The footer is inflated only once; later calls reuse it, and for a ListView addFooterView
        // also runs only on the first call.
        if (mFooterView == null) {
            mFooterView = createFooterView(listView);
            // The footer is added before setAdapter, as older Android versions require; it is
            // counted by the wrapped adapter, so the last adapter position is the footer itself.
            listView.addFooterView(mFooterView, null, false);
        }
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isScrolling;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrolling = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 只响应手指拖动或惯性滑动，不响应布局时的回调
                if (isScrolling && canLoad()) {
                    loadData();
                }
            }
        });
    }

    /**
     * 设置 RecyclerView 的适配器（此方法会调用 recyclerView.setAdapter），
     * 并通过 ShoppingAdapter.addFooterView 加上占满 spanCount 列的加载更多底部
     */
    public void setAdapter(ShoppingAdapter adapter, RecyclerView recyclerView, int spanCount) {
        mRecyclerView = recyclerView;
        if (mFooterView == null) {
            mFooterView = createFooterView(recyclerView);
        }
        adapter.addFooterView(mFooterView, spanCount);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy 为 0 是布局时的回调
                if (dy > 0 && canLoad()) {
                    loadData();
                }
            }
        });
    }

    private View createFooterView(View list) {
        // Inflating with the list as parent but not attached gives the footer the list's kind of
        // layout params without adding it to the list.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more, (android.view.ViewGroup) list, false);
        mFooterContent = footer.findViewById(R.id.ll_load_more);
        return footer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Watching dispatchTouchEvent sees every event, even those the child list consumes for its
        // own scrolling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Checking on release also covers a pull-up at the very end, where the list cannot
                // scroll and so no scroll callback fires.
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return mOnLoadListener != null && !isLoading && !isLoadFinish && !isRefreshing() && isPullUp() && isBottom();
    }

    /**
     * 手指是否向上拉过
     */
    private boolean isPullUp() {
        // Example: touch slop 24 px, down at Y 1000, last move at Y 970 gives 30, which is at
        // least 24, so this counts as a pull-up.
        return mYDown - mLastY >= mTouchSlop;
    }

    /**
     * 列表最后一项（加载更多的底部）是否已显示
     */
    private boolean isBottom() {
        if (mListView != null) {
            ListAdapter adapter = mListView.getAdapter();
            // A list with no laid-out children is never treated as being at the bottom.
            return adapter != null && mListView.getChildCount() > 0
                    && mListView.getLastVisiblePosition() == adapter.getCount() - 1;
        }
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
            if (manager == null || manager.getChildCount() == 0) {
                return false;
            }
            // The layout manager's last attached child; its adapter position being itemCount - 1
            // means the final adapter item is on screen.
            View last = manager.getChildAt(manager.getChildCount() - 1);
            return manager.getPosition(last) == mRecyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }

    private void loadData() {
        // 这次上拉已经用掉，下一次加载需要新的上拉
        mYDown = 0;
        mLastY = 0;
        // Loading is set before the callback, so canLoad already fails if onLoad itself causes
        // scrolling or touch events.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    /**
     * @param loading true 显示加载更多的底部，false 结束加载并隐藏
     */
    public void setLoading(boolean loading) {
        // Changes only the loading state; isLoadFinish is left as it is, so ending a load does not
        // undo onLoadFinish.
        isLoading = loading;
        if (mFooterContent != null) {
            mFooterContent.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 没有加载到数据：结束加载，之后不再触发加载，直到 recoveryLoad
     */
    public void onLoadFinish() {
        isLoadFinish = true;
        setLoading(false);
    }

    /**
     * 恢复加载更多（刷新后调用）
     */
    public void recoveryLoad() {
        // Clears only the finished flag; the footer's visibility and the loading state are left
        // unchanged.
        isLoadFinish = false;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 上拉加载更多的回调
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
