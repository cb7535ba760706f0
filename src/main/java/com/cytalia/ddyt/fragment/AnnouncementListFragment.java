/*
 * Shows a pull-to-refresh list of announcements filled with sample entries built in code, with
 * more loaded at the bottom. onCreateView restores the toolbar flag and sets up the toolbar and
 * RefreshLayout. It registers this fragment for refresh and load callbacks, then builds ten
 * entries and hands the adapter and ListView to RefreshLayout. A refresh only stops the spinner
 * after five seconds. A load appends three entries after five seconds, notifies the adapter and
 * clears the loading state. mIsShowToolbar is the only state kept across recreation.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.entity.Announcement;
import com.cytalia.ddyt.entity.ui.AnnouncementViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表刷新
 */
public class AnnouncementListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Bundle key under which onSaveInstanceState stores mIsShowToolbar and onCreateView reads it
     * back.
     */
    private static final String SAVED_IS_SHOW_TOOLBAR = "isShowToolbar";
    private Toolbar mToolbar;
    private RefreshLayout mRefreshLayout;
    private ListView mListView;
    private List<Announcement> mAnnouncementList;
    private BaseArrayAdapter<Announcement, AnnouncementViewHolder> mAdapter;
    private View header;


    /**
     * Defaults to true; it is restored from saved state and then decides in initView whether the
     * toolbar becomes the action bar.
     */
    private boolean mIsShowToolbar = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        // Must be restored before initView runs, because initView branches on this flag.
        if (savedInstanceState != null) {
            mIsShowToolbar = savedInstanceState.getBoolean(SAVED_IS_SHOW_TOOLBAR);
        }

        initView(v);
        initEven();
        initData();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other fragments or the activity first, so only menu_main's items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    private void initView(View v) {
        setHasOptionsMenu(true);

        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // When shown, the toolbar becomes the activity's support action bar with the title set.
        // Otherwise it is hidden, and the icon is cleared on the action bar the activity already
        // has, so that branch assumes one exists.
        if (mIsShowToolbar) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("公告");
        } else {
            //隐藏 Toolbar
            mToolbar.setVisibility(View.GONE);
            //清除 ActionBar 图标
            ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(null);
        }

        mRefreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_container);
        mRefreshLayout.setColorSchemeResources(R.color.light_green_500);
        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.gray_100));

        mListView = (ListView) v.findViewById(R.id.list);
        mListView.setSelector(R.color.gray_100);
    }

    private void initEven() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
    }

    private void initData() {
        // The adapter shares this same list instance, so entries that onLoad appends appear after
        // notifyDataSetChanged without rebuilding the adapter.
        mAnnouncementList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Announcement a = new Announcement();
            a.setTitle("老区牧场公告老区牧场公告老区牧场公告");
            a.setReleaseDate("8月30日");
            a.setContent("南方日报讯 （记者/王小明）周末央行等十部委联合发布《关于促进互联网金融健康发展的指导意见》，对互联网支付、网络借贷、股权众筹融资、互联网 基金销售、互联网保险、互联网信托和互联网消费金融等互联网金融主要业态进行了明确规定。整个互联网金融迎来长远发展重大利好。");
            mAnnouncementList.add(a);
        }

        new AnnouncementViewHolder();
        // The callback gives the adapter a fresh AnnouncementViewHolder whenever it needs a new
        // holder for a row.
        mAdapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
            @Override
            public Object onCreateViewHolder() {
                return new AnnouncementViewHolder();
            }
        }, mAnnouncementList);
        // Adapter and ListView are passed together through RefreshLayout rather than set on the
        // ListView here.
        mRefreshLayout.setAdapter(mAdapter, mListView);
    }

    @Override
    public void onRefresh() {
        // Posted on the layout's handler: after 5000 ms the spinner is turned off, and the list
        // data is left unchanged.
        mRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void onLoad() {
        Log.e("加载", "onLoad()");
        // Each load adds three entries after a 5000 ms delay; for example, two loads grow the list
        // from 10 to 16.
        mRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    Announcement a = new Announcement();
                    a.setTitle("老区牧场公告老区牧场公告老区牧场公告");
                    a.setReleaseDate("8月30日");
                    a.setContent("南方日报讯 （记者/王小明）周末央行等十部委联合发布《关于促进互联网金融健康发展的指导意见》，对互联网支付、网络借贷、股权众筹融资、互联网 基金销售、互联网保险、互联网信托和互联网消费金融等互联网金融主要业态进行了明确规定。整个互联网金融迎来长远发展重大利好。");
                    mAnnouncementList.add(a);
                }
                mAdapter.notifyDataSetChanged();
                // Loading is cleared only after the adapter is notified, so the list already shows
                // the new rows when the loading state ends.
                mRefreshLayout.setLoading(false);
            }
        }, 5000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_IS_SHOW_TOOLBAR, mIsShowToolbar);
    }
}
