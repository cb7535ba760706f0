/*
 * Lists head news items with swipe-to-refresh, opens a detail activity for a tapped item, and
 * opens site messages from the toolbar button. onCreateView calls initView, which finds the views,
 * builds the adapter through setAdapter and posts the first onRefresh, and then calls initEvent.
 * onRefresh serves both as the swipe callback and as the initial load. On success it replaces the
 * contents of mList, the list the adapter was built on, and then notifies the adapter. Both
 * handlers return early when the fragment has no activity.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.HeadNewsDetailsActivity;
import com.cytalia.ddyt.activity.SiteNewsActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.NewsHeadEntity;
import com.cytalia.ddyt.entity.ui.HeadNewsHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsHeadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
    /**
     * Obtained once in onCreate and used by every onRefresh request.
     */
    private RequestQueue mRequestQueue;
    private ImageView toolbar_back;
    private TextView toolbar_item;
    private SwipeRefreshLayout swipe_refresh;
    private ListView lv_headnews;
    /**
     * The adapter's backing list; setAdapter creates it together with the adapter, and after that
     * only its contents change.
     */
    private List<NewsHeadEntity> mList;
    private BaseArrayAdapter<NewsHeadEntity, HeadNewsHolder> mAdapter;
    /**
     * Set to true before the initial load and reset to false when either response handler
     * finishes.
     */
    private boolean isRefreshing;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_newshead,null,false);
        initView(mRootView);
        // initEvent runs after initView because toolbar_item is assigned in initView.
        initEvent();
        return mRootView;
    }

    private void initEvent() {
        toolbar_item.setOnClickListener(this);
    }

    private void initView(View v) {
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        TextView toolbarTvTitle = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbarTvTitle.setText("最新消息");
        // toolbar_item is the view with id addcard; onClick matches that same id to open the site
        // messages.
        toolbar_item = (TextView) v.findViewById(R.id.addcard);
        toolbar_item.setText("站内消息");
        toolbar_item.setVisibility(View.VISIBLE);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        swipe_refresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setColorSchemeResources(R.color.red_500);
        lv_headnews = (ListView) v.findViewById(R.id.lv_headnews);
        lv_headnews.setOnItemClickListener(new MyOnitemClickListener());
        // The adapter must exist before the posted load, since the response handler calls
        // mAdapter.notifyDataSetChanged().
        setAdapter();

        // Deferred to run after the main thread's current work, so the first load starts once the
        // view has been returned.
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                isRefreshing = true;
                onRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addcard:
                Intent intent = new Intent(getActivity(), SiteNewsActivity.class);
                startActivity(intent);
                break;
        }
    }

    private class MyOnitemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), HeadNewsDetailsActivity.class);
            // The detail activity receives the item's id under the key "id"; position indexes
            // mList, the adapter's list.
            intent.putExtra("id",mList.get(position).getId());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.HEAD_NEWS_ITEM, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    if (status == 1){
                        // The list is cleared only on status 1, so a failed load keeps the
                        // previous items.
                        mList.clear();
                        JSONArray array = jsonObject.getJSONArray("borrow_data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // The constructor takes title, art_time, id and art_img in that order.
                            // Any missing key throws JSONException and leaves the list partly
                            // filled.
                            NewsHeadEntity entity = new NewsHeadEntity(object.getString("title"),
                                    object.getString("art_time"),
                                    object.getString("id"),
                                    object.getString("art_img"));
                            mList.add(entity);
                        }
                    }else {
                        // For any status other than 1, the server's message text is shown as it
                        // arrives.
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whatever the outcome, so the refresh indicator always stops and the
                    // adapter shows the list's current contents.
                    isRefreshing = false;
                    swipe_refresh.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                isRefreshing = false;
                swipe_refresh.setRefreshing(false);
                // On a network error only the indicator is cleared and a toast shown; mList is not
                // touched.
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(request);
    }

    private void setAdapter() {
        // The backing list is created with the adapter that holds it; a recreated view gets the
        // same adapter.
        if (mAdapter == null) {
            mList = new ArrayList<>();
            mAdapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                @Override
                public Object onCreateViewHolder() {
                    return new HeadNewsHolder();
                }
            }, mList);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Set on every call because each onCreateView inflates a new ListView, even when the
        // adapter is reused.
        lv_headnews.setAdapter(mAdapter);

    }
}
