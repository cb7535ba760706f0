/*
 * Lists the investments made in one item, with swipe-to-refresh. The item id is not taken from the
 * intent. It comes from the "borrowId" value that MallItemFragment saves to default
 * SharedPreferences after its detail load, read again in every onResume. Records are loaded with a
 * GET carrying that id, parsed into MallRecords objects and appended to one list that backs the
 * adapter. A refresh clears that list before the next response is added.
 */
package com.cytalia.ddyt.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.cytalia.ddyt.entity.MallRecords;
import com.cytalia.ddyt.entity.ui.MallRecordsViewHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallRecordsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView lv_records_item;
    private SwipeRefreshLayout refresh_records;
    /**
     * Set by onRefresh and not reset anywhere shown. Once set, each later response clears the list
     * before adding rows.
     */
    private boolean isRefreshing;
    View view;
    private BaseArrayAdapter<MallRecords, MallRecordsViewHolder> adapter;
    List<MallRecords> mRecordsList;
    RequestQueue requestQueue;
    MallRecords records;
    /**
     * Not read anywhere in the code shown here.
     */
    int pageCount = 10;
    /**
     * Defaults to 0 until MallItemFragment has saved an id, so an early request asks for bid=0.
     */
    int borrow_id;
    private String borrow_info;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        borrow_info = sharedPreferences.getString("borrowInfo", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, because the item fragment writes these values only after its
        // own network response arrives.
        borrow_info = sharedPreferences.getString("borrowInfo", "");
        borrow_id = sharedPreferences.getInt("borrowId", 0);
        // This load runs alongside the refresh posted from initView. Whether rows repeat depends
        // on isRefreshing at the time each response arrives.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        view = inflater.inflate(R.layout.fragment_mall_records, container, false);
        initView(view);
        initEvent();
        return view;
    }

    private void initEvent() {
        refresh_records.setOnRefreshListener(this);
    }

    private void initData() {


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.mCompauInvestRecords + "?bid=" + borrow_id, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (isRefreshing) {
                                // Clearing inside the response, not when the request is sent,
                                // keeps the old rows visible until new data arrives.
                                mRecordsList.clear();
                            }

                            JSONArray jsonArray = response.getJSONArray("data");
                            // An empty "data" array adds no rows. With isRefreshing set, it leaves
                            // the list empty.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    records = new MallRecords(
                                            jsonObject.getString("user_name"),
                                            jsonObject.getString("investor_capital"),
                                            jsonObject.getString("add_time"));

                                    // The result is discarded.
                                    records.getMoney();
                                    mRecordsList.add(records);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success or a JSON error, so the list is redrawn and the
                            // spinner is hidden either way.
                            adapter.notifyDataSetChanged();
                            refresh_records.setRefreshing(false);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The error is logged even when the fragment is detached. UI updates happen only
                // while an activity is attached.
                if (getActivity() == null) {
                    return;
                }
                refresh_records.setRefreshing(false);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
        );
        requestQueue.add(request);
    }

    private void initView(View view) {
        lv_records_item = (ListView) view.findViewById(R.id.lv_records_item);
        refresh_records = (SwipeRefreshLayout) view.findViewById(R.id.refresh_records);

        refresh_records.setColorSchemeColors(getResources().getColor(R.color.MainButtonBackground));

        // The list is made together with the adapter that holds it, once; every new ListView is
        // given that adapter.
        if (adapter == null) {
            // mRecordsList and the adapter are created together, so the adapter always holds this
            // exact list, and clearing or adding to it is what changes the rows.
            mRecordsList = new ArrayList<>();
            adapter = new BaseArrayAdapter<MallRecords, MallRecordsViewHolder>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<MallRecordsViewHolder>() {
                @Override
                public MallRecordsViewHolder onCreateViewHolder() {
                    return new MallRecordsViewHolder();
                }
            }, mRecordsList) {};
        } else {
            adapter.notifyDataSetChanged();
        }
        lv_records_item.setAdapter(adapter);

        //刷新条显示
        refresh_records.post(new Runnable() {
            @Override
            public void run() {
                refresh_records.setRefreshing(true);
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        initData();
    }


}
