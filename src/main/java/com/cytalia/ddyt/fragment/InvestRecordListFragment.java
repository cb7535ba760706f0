/*
 * Shows a fixed list of sample investment records in a pull-to-refresh list with a toolbar titled
 * for the list. onCreateView inflates the layout, then wires the views, the listeners and the
 * data, in that order. Refresh and load-more do not contact any server. Refresh only stops the
 * spinner after a delay. Load-more appends three more sample records to the same list that the
 * adapter displays.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.entity.InvestRecord;
import com.cytalia.ddyt.entity.ui.InvestRecordViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own refresh and load-more listener, so the RefreshLayout calls back into onRefresh
 * and onLoad.
 */
public class InvestRecordListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    private ListView mListView;
    private BaseArrayAdapter<InvestRecord, InvestRecordViewHolder> mAdapter;
    /**
     * Shared by the adapter and onLoad: the adapter is built over this same list, so rows appended
     * in onLoad appear after notifyDataSetChanged.
     */
    ArrayList<InvestRecord> mInvestRecordList;

    public InvestRecordListFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        // initView must run first, because initEven and initData use mRefreshLayout and mListView,
        // which it assigns.
        initView(v);
        initEven();
        initData();

        return v;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item navigates to the parent activity; every other item falls through to
        // the default handling and its result.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void initView(View v) {
        // Without this call the fragment would not receive onOptionsItemSelected, so the up arrow
        // would do nothing here.
        setHasOptionsMenu(true);
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("领取列表");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //刷新控件
        mRefreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_container);
        //添加颜色
        mRefreshLayout.setColorSchemeResources(R.color.light_green_500);
        //获取listview
        mListView = (ListView) v.findViewById(R.id.list);
    }

    private void initEven() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
    }

    private void initData() {
        mInvestRecordList = new ArrayList<>();
        // Builds ten identical records; new Date(long) reads its argument as milliseconds since
        // the epoch.
        for (int i = 0; i < 10; i++) {
            InvestRecord record = new InvestRecord();
            record.setInvestorName("testuser");
            record.setCurrentRate("10");
            record.setInvestMoney(1000.00);
            record.setBuyType(0);
            record.setInvestDate(new Date(1445250724));
            mInvestRecordList.add(record);
        }

        InvestRecordViewHolder holder = new InvestRecordViewHolder();
        //添加适配器
        mAdapter = new BaseArrayAdapter<InvestRecord, InvestRecordViewHolder>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
            @Override
            public Object onCreateViewHolder() {
                return new InvestRecordViewHolder();
            }
        }, mInvestRecordList);
        mRefreshLayout.setAdapter(mAdapter, mListView);
    }

    @Override
    public void onRefresh() {
        // No data is reloaded: after 5000 ms the runnable runs on the UI thread and only hides the
        // refresh indicator.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 5000);
    }

    @Override
    public void onLoad() {
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the same 5000 ms delay, three more records are appended. Then the adapter
                // is notified, and setLoading(false) ends the load-more state so another load can
                // start.
                for (int i = 0; i < 3; i++) {
                    InvestRecord record = new InvestRecord();
                    record.setInvestorName("testuser");
                    record.setCurrentRate("10");
                    record.setInvestMoney(1000.00);
                    record.setBuyType(0);
                    record.setInvestDate(new Date(1445250724));
                    mInvestRecordList.add(record);
                }
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setLoading(false);
            }
        }, 5000);
    }
}
