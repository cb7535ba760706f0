/*
 * Lists the friends the current user has invited, fetched with Volley into a list view inside a
 * swipe-refresh layout. onCreateView builds the request queue and calls initView, which creates
 * the adapter and then posts the first load to the refresh layout. initData reads the user id and
 * token from default shared preferences and issues a GET request. On success it turns each JSON
 * item into a RecommendRewardEntity and appends it to the list behind the adapter. The
 * isRefreshing flag decides whether a response replaces the rows or adds to them.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.RecommendRewardEntity;
import com.cytalia.ddyt.entity.ui.RecommendRewardHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐获奖
 */
public class RecommendRewardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refresh_recommend;
    private ListView lv_recommend_reward;
    /**
     * Created together with the adapter in setAdapter and handed to it, so rows added here are the
     * rows the list view shows.
     */
    private List<RecommendRewardEntity> mlist;

    private RequestQueue mrequestQueue;
    private int userID;
    private String appToken;
    private SharedPreferences mSharedPreferences;
    /**
     * Set true before a load; the next parsed response clears the list first, and its finally
     * block resets the flag.
     */
    private boolean isRefreshing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommend_reward, null, false);
        // The queue must exist before initView posts the first load, because initData adds its
        // request to it.
        mrequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        initView(v);
        return v;
    }

    private void initData() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Missing values fall back to 0 for the id and null for the token, and both are still
        // concatenated into the query string.
        userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        appToken = mSharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Default.RECOMMEND_COUNTS + "?uid=" + userID + "&app_token=" + appToken, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The fragment may have lost its activity by the time Volley delivers the
                        // response, so the callback stops early in that case.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            // Status 1 means success; any other status shows the server message as
                            // a toast.
                            if (status == 1) {
                                // Old rows are dropped only on a refresh load; any other
                                // successful response appends after them.
                                if (isRefreshing) {
                                    mlist.clear();
                                }
                                JSONArray array = jsonObject.getJSONArray("list");
                                // A successful but empty list only shows the server message,
                                // leaving the rows as they were after the clear above.
                                if (array.length() == 0) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String head_img = object.getString("head_img");
                                        String user_phone = object.getString("user_phone");
                                        String reg_time = object.getString("reg_time");
                                        String is_back = object.getString("is_back");
                                        String real_name = object.getString("real_name");
                                        // Every field is read with getString, so a missing key
                                        // throws JSONException and ends the loop; rows added
                                        // before that point stay in the list.
                                        RecommendRewardEntity entity = new RecommendRewardEntity(head_img, user_phone, reg_time, is_back, real_name);
                                        mlist.add(entity);
                                    }
                                    // The adapter already exists and is attached at this point, so
                                    // this call only notifies it of the new rows.
                                    setAdapter();
                                }
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                // When the message equals the exact login-required text,
                                // LoginActivity is started, and the same toast is shown a second
                                // time.
                                if (message.equals("请先登录")) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    getActivity().startActivity(intent);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "程序异常", Toast.LENGTH_SHORT).show();
                        } finally {
                            isRefreshing=false;
                            refresh_recommend.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });
        mrequestQueue.add(request);
    }

    private void initView(View v) {
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("邀请好友");
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        lv_recommend_reward = (ListView) v.findViewById(R.id.lv_recommend_reward);
        // The divider height is given in pixels.
        lv_recommend_reward.setDividerHeight(12);
        refresh_recommend = (SwipeRefreshLayout) v.findViewById(R.id.refresh_recommend);
        // Must run before the posted load so that mlist exists when the response adds to it.
        setAdapter();
        // Posting queues the first load on the refresh layout's message queue instead of running
        // it inside onCreateView.
        refresh_recommend.post(new Runnable() {
            @Override
            public void run() {
                isRefreshing=true;
                initData();
            }
        });
    }

    /**
     * Stored on the fragment, so the adapter and its list outlive a destroyed view.
     */
    BaseArrayAdapter<RecommendRewardEntity,RecommendRewardHolder> adapter;
    private void setAdapter() {
        // The list is made only with the adapter that holds it, and a recreated view's new
        // ListView is given the kept adapter.
        if (adapter == null) {
            mlist = new ArrayList<>();
            adapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<RecommendRewardHolder>() {
                @Override
                public RecommendRewardHolder   onCreateViewHolder() {
                    return  new RecommendRewardHolder();
                }
            }, mlist);
            lv_recommend_reward.setAdapter(adapter);
        }else if (lv_recommend_reward.getAdapter() == null) {
            lv_recommend_reward.setAdapter(adapter);
        }else {
            // When the list view already has the adapter, only a redraw is requested.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
    }

    private class MyRecommendViewHolder {
        ImageView recommend_head;
        TextView recommend_phone;
        TextView recommend_date;
    }
}
