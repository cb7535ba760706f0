/*
 * Shows a swipe-to-refresh list of news items loaded as JSON through Volley, and opens the detail
 * activity for a tapped item. onCreate builds the request queue; onCreateView inflates the layout,
 * then initView finds the views, builds the adapter and posts the first load, and initEvent
 * attaches the listeners. The posted first load and the swipe gesture both set isRefreshing and
 * call initData. initData's response handlers run later and fill mNewsItemList, the same list the
 * adapter displays. Both handlers return early once getActivity() is null, so a reply that arrives
 * after the fragment has detached changes nothing.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.NewsDetailsActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.NewsItemEntity;
import com.cytalia.ddyt.entity.ui.NewsItemHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Obtained once per fragment instance in onCreate; every request built by initData is added
     * here.
     */
    RequestQueue mRequestQueue;

    private View mView;

    private RelativeLayout toolbar;
    private ImageView toolbar_back;
    private TextView toolbar_tv_title;
    private ImageView toolbar_item;

    private ListView lv_news;

    private SwipeRefreshLayout refresh_news;

    private List<NewsItemEntity> mNewsItemList;

    private BaseArrayAdapter<NewsItemEntity, NewsItemHolder> mAdapter;

    /**
     * Read by the success handler: while true, the list is cleared before the new items are
     * appended, so a reload replaces the items instead of adding them a second time.
     */
    private boolean isRefreshing;

    private ImageView iv_loading;

    /**
     * Taken from the loading image's background in initView and started there; both response
     * handlers stop it.
     */
    private AnimationDrawable animationDrawable;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root view is returned unattached and the fragment
        // manager adds it to the container.
        mView = inflater.inflate(R.layout.fragment_news, null, false);

        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // that initView assigns; called the other way round, they would still be null.
        initView(mView);

        initEvent();

        return mView;
    }

    private void initEvent() {
        refresh_news.setOnRefreshListener(this);

        toolbar_back.setOnClickListener(this);

        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is used directly as an index into mNewsItemList, the list the adapter
                // was built on.
                String news_id = mNewsItemList.get(position).getId();

                Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);

                Bundle bundle = new Bundle();

                // The detail activity receives the id under the key "news_id".
                bundle.putString("news_id",news_id);

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    private void initData() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.NEWS_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                // A reply can arrive after the fragment has detached; getActivity() is null then,
                // and this return skips the Toast and the view updates.
                if (getActivity() == null) {
                    return;
                }
                try {
                    int status = object.getInt("status");
                    String message = object.getString("message");
                    // Only status 1 counts as success; any other value shows a toast and leaves
                    // the current items unchanged.
                    if (status == 1) {

                        if (isRefreshing) {
                            mNewsItemList.clear();
                        }

                        // Each element needs the keys art_img, id and title. A missing key throws
                        // JSONException, which ends the loop with the earlier elements already
                        // appended.
                        JSONArray jsonArray = object.getJSONArray("borrow_data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            NewsItemEntity entity = new NewsItemEntity();

                            entity.setArt_img(jsonObject.getString("art_img"));

                            entity.setId(jsonObject.getString("id"));

                            entity.setTitle(jsonObject.getString("title"));

                            mNewsItemList.add(entity);

                        }

                    } else {
                        Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a non-1 status and on a parse failure alike, so the
                    // spinner and the refresh indicator are always cleared and the adapter shows
                    // whatever was appended.
                    animationDrawable.stop();
                    iv_loading.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    refresh_news.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                // The error path leaves the list alone, so items from an earlier load stay on
                // screen.
                animationDrawable.stop();
                iv_loading.setVisibility(View.GONE);
                refresh_news.setRefreshing(false);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(request);
    }

    private void initView(View v) {

        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);

        // The cast requires the layout to give iv_loading an AnimationDrawable background; any
        // other drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) iv_loading.getBackground();

        // Shown and started before the first request. The response and error handlers in initData
        // stop and hide it.
        iv_loading.setVisibility(View.VISIBLE);

        animationDrawable.start();

        refresh_news = (SwipeRefreshLayout) v.findViewById(R.id.refresh_news);
        refresh_news.setColorSchemeColors(getResources().getColor(R.color.MainButtonBackground));

        lv_news = (ListView) v.findViewById(R.id.lv_news);
        // The divider height is given in pixels, not dp.
        lv_news.setDividerHeight(12);

        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("最新资讯");

        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_item.setVisibility(View.GONE);

        // The list is created with the adapter that holds it; a recreated view gets the same
        // adapter.
        if (mAdapter == null) {
            mNewsItemList = new ArrayList<>();
            mAdapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                @Override
                public Object onCreateViewHolder() {
                    return new NewsItemHolder();
                }
            }, mNewsItemList);
        } else {
            // The existing list and adapter are kept, so they are only re-notified before being
            // attached to the new ListView.
            mAdapter.notifyDataSetChanged();
        }
        lv_news.setAdapter(mAdapter);

        // Posting defers the first load until the main thread's current work has finished, so it
        // starts after onCreateView has returned the view.
        refresh_news.post(new Runnable() {
            @Override
            public void run() {
                isRefreshing = true;
                initData();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }
}
