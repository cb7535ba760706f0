/*
 * Shows a paged list of score exchange records that refreshes from page 1 on pull-down and appends
 * the next page on load-more. onRefresh and onLoad set the shared page and isRefresh fields, then
 * call getDate, which sends a GET request with the page as the "p" parameter. When the JSON reply
 * arrives, getDate clears mDateList on a refresh and appends each record on success. It then
 * notifies the adapter and stops both indicators. The first refresh is posted from initView, so
 * page 1 is requested as soon as the view is created.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.ScoreRecords;
import com.cytalia.ddyt.entity.ui.ScoreRecordsViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.text.DateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreExchangeListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {


    /**
     * Cached so that later onCreateView calls return the same view instead of inflating the layout
     * again.
     */
    private View rootView;
    private ListView lv_ScoreExchageRecords;
    private RefreshLayout refresh_ScoreExchageRecords;
    private BaseArrayAdapter<ScoreRecords,ScoreRecordsViewHolder> mAdapter;
    /**
     * Owned by this fragment and handed to the adapter in setAdapter; responses change this list
     * in place and then notify the adapter, so the reference must not be replaced after
     * setAdapter.
     */
    private ArrayList<ScoreRecords>mDateList;
    /**
     * The last page requested, starting at 1: onRefresh resets it to 1, onLoad increments it
     * before the request, and a failed load-more decrements it again.
     */
    private int page=1;
    /**
     * Set by onRefresh or onLoad before each request and read in both callbacks to decide whether
     * the list is cleared and whether the page is rolled back.
     */
    private boolean isRefresh=true;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_score_exchange_list, container, false);
        }

        // Runs even when rootView was reused, so each view creation builds a new list and adapter
        // and starts a fresh refresh.
        initView(rootView);
        return rootView;

    }
    private void initView(View rootView) {

        refresh_ScoreExchageRecords = ((RefreshLayout) rootView.findViewById(R.id.refresh_ScoreExchageRecords));
        lv_ScoreExchageRecords = (ListView) rootView.findViewById(R.id.lv_ScoreExchageRecords);
        refresh_ScoreExchageRecords.setOnLoadListener(this);
        refresh_ScoreExchageRecords.setOnRefreshListener(this);
        refresh_ScoreExchageRecords.setColorSchemeResources(R.color.MainButtonBackground);
        // Must be created before setAdapter so that the adapter receives this exact list instance.
        mDateList=new ArrayList<>();
        refresh_ScoreExchageRecords.setBackgroundColor(getResources().getColor(R.color.gray_100));
        setAdapter();
        // Posting queues this on the UI thread behind the current work, so the spinner is switched
        // on and page 1 requested once the view is being laid out.
        refresh_ScoreExchageRecords.post(new Runnable() {
            @Override
            public void run() {
                refresh_ScoreExchageRecords.setRefreshing(true);
                onRefresh();
            }
        });

    }

    @Override
    public void onLoad() {
        //加载数据
        isRefresh=false;
        // Example: after page 1 the first load-more sends p=2; if that request fails, the error
        // listener sets page back to 1, so the next load-more asks for p=2 again.
        page++;
        getDate(page);

    }

    @Override
    public void onRefresh() {
        //刷新
        isRefresh=true;
        page=1;
        getDate(page);

    }

    /**
     * This parameter hides the field of the same name, which is why the error listener writes the
     * field through ScoreExchangeListFragment.this.
     */
    private void getDate(int page) {
        RequestQueue mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        // The URL is the base address plus "?p=" and the page number, so page 3 yields a query of
        // p=3.
        StringBuilder url = new StringBuilder(Default.SCOREEXCHAGERECORD).append("?p=").append(page);

        mRequestQueue.add(new JsonObjectRequest(Request.Method.GET, url.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // here avoids a Toast with no context but leaves the indicators untouched.
                        if (getActivity() == null) {
                            return;
                        }

                        Log.d("fragment", jsonObject.toString());

                        try {
                            int status = jsonObject.getInt("status");
                            String message=jsonObject.getString("message");

                            // The list is cleared before status is checked, so a refresh whose
                            // status is not 1 leaves the list empty and only shows the server
                            // message.
                            if (isRefresh){
                                mDateList.clear();
                            }
                            // Only status 1 carries records; if any logList item lacks one of the
                            // five fields, getInt or getString throws, the loop stops, and records
                            // already added stay in the list.
                            if (status==1){
                                DateFormat.getDateInstance();
                                JSONArray array = jsonObject.getJSONArray("logList");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    int id=item.getInt("id");
                                    String userName = item.getString("user_name");
                                    String goods_name = item.getString("goods_name");
                                    String info = item.getString("info");
                                    String add_time = item.getString("add_time");
                                    ScoreRecords scoreRecords = new ScoreRecords(id,userName, info, add_time, goods_name);

                                    mDateList.add(scoreRecords);
                                }



                            }else {
                                // Any other status only shows the message; the page is not rolled
                                // back here, as only the network error path does that.
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();


                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            //刷新数据
                            mAdapter.notifyDataSetChanged();
                            // This finally block runs on success and on JSON errors alike, so both
                            // indicators stop once any response arrives. Network errors stop them in
                            // the error listener instead.
                            refresh_ScoreExchageRecords.setLoading(false);
                            refresh_ScoreExchageRecords.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed load-more gives its page back, so the next pull asks for it again.
                        if (!isRefresh) {
                            ScoreExchangeListFragment.this.page--;
                        }
                        refresh_ScoreExchageRecords.setLoading(false);
                        refresh_ScoreExchageRecords.setRefreshing(false);
                        Toast.makeText(getActivity(),"网络出错",Toast.LENGTH_SHORT).show();
                    }
                }));
    }
    private void setAdapter() {
        // The factory returns a new ScoreRecordsViewHolder on every call.
        mAdapter=new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<ScoreRecordsViewHolder>() {
            @Override
            public ScoreRecordsViewHolder onCreateViewHolder() {
                return new ScoreRecordsViewHolder();
            }
        },mDateList);
        // The adapter is passed to the RefreshLayout together with the ListView rather than set on
        // the ListView here.
        refresh_ScoreExchageRecords.setAdapter(mAdapter,lv_ScoreExchageRecords);

    }
}
