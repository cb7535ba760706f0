/*
 * Shows a comment list under its own toolbar with pull-to-refresh and load-more, filled with
 * comments built in code rather than fetched. initData makes ten identical Comment objects and
 * hands the adapter and ListView to RefreshLayout. onLoad appends three more after a three-second
 * delay, and onRefresh only stops the spinner after the same delay. mCommentList is shared by the
 * adapter and onLoad, so adding to it and then calling notifyDataSetChanged is how new rows
 * appear.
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
import com.cytalia.ddyt.entity.Comment;
import com.cytalia.ddyt.entity.ui.CommentViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * 评论列表
 */
public class CommentListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public static final String EXTRA_COUPON_LIST = "couponList";

    private Toolbar mToolbar;

    private RefreshLayout mRefreshLayout;

    private ListView mListView;
    private BaseArrayAdapter<Comment, CommentViewHolder> mAdapter;

    ArrayList<Comment> mCommentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        initView(v);
        initEven();
        initData();

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow returns to the parent activity declared for this task.
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView(View v) {
        // The fragment installs its own toolbar as the host's action bar, so the host must be an
        // AppCompatActivity or the cast throws ClassCastException.
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("评论");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRefreshLayout = (RefreshLayout)v.findViewById(R.id.swipe_container);
        mRefreshLayout.setColorSchemeResources(R.color.light_green_500);
        mListView = (ListView)v.findViewById(R.id.list);
    }

    private void initEven() {
        mRefreshLayout.setOnRefreshListener(this);
        // RefreshLayout takes both the pull-to-refresh listener inherited from SwipeRefreshLayout
        // and its own load-more listener.
        mRefreshLayout.setOnLoadListener(this);
    }

    private void initData() {
        mCommentList = new ArrayList<Comment>();
        // Ten comments are built, each with the same author, text and timestamp.
        for (int i = 0; i < 10; i++) {
            Comment comment = new Comment();
            comment.setName("wuyanzu");
            comment.setContent("我喜欢大海安静的样子，咆哮的样子。");
            comment.setReleaseDate(new Date(1445250724L));
            mCommentList.add(comment);
        }

        mAdapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<CommentViewHolder>() {
            @Override
            public CommentViewHolder onCreateViewHolder() {
                return new CommentViewHolder();
            }
        }, mCommentList);
        // The adapter is passed through RefreshLayout together with the list instead of being set
        // on the ListView here.
        mRefreshLayout.setAdapter(mAdapter, mListView);
    }

    @Override
    public void onLoad() {
        // View.postDelayed runs the block on the UI thread after 3000 ms, so changing the list and
        // the adapter there is allowed. setLoading(false) then ends the load-more state.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    Comment comment = new Comment();
                    comment.setName("wuyanzu");
                    comment.setContent("我喜欢大海安静的样子，咆哮的样子。");
                    comment.setReleaseDate(new Date(1445250724L));
                    mCommentList.add(comment);
                }
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setLoading(false);
            }
        }, 3000);
    }

    @Override
    public void onRefresh() {
        // A refresh adds or removes no data; it only hides the spinner after 3000 ms.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 3000);
    }


}
