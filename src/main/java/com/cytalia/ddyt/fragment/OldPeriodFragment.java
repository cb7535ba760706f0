/*
 * Shows a single load of past investment items as a list, with a progress bar until the reply
 * arrives and no refresh gesture. onCreateView gets a request queue from RequestQueueBuilder,
 * inflates the root view only the first time and keeps it, then runs initView before initData.
 * initView finds the views and builds the adapter through setAdapter, and initData's handlers
 * append parsed items to oldMallList and hide progressBar5. Each item becomes an InvestProperty
 * built from ten fields of the "borrow_data" array.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.InvestProperty;
import com.cytalia.ddyt.entity.ui.OldMallItemHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldPeriodFragment extends Fragment{

    /**
     * Taken from RequestQueueBuilder on every onCreateView call, not once in onCreate.
     */
    RequestQueue mRequestQueue;

    private ListView lv_oldperiod;

    private ProgressBar progressBar5;

    private BaseArrayAdapter<InvestProperty, OldMallItemHolder> adapter;

    private List<InvestProperty> oldMallList;

    private ImageView toolbar_back;

    /**
     * Kept across view recreation, so the layout is inflated once per fragment instance while
     * initView and initData still run on every onCreateView.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_onlpreiod, null, false);
        }

        initView(rootView);

        // initData runs after initView because its handlers use adapter and progressBar5, which
        // are assigned there.
        initData();

        return rootView;
    }

    private void initData() {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.PERIODMALL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    // Only status 1 fills the list; any other status just hides the progress bar
                    // and shows no message.
                    if (status == 1) {
                        JSONArray array = jsonObject.getJSONArray("borrow_data");
                        // Each element must contain all ten keys read below; a missing key throws
                        // JSONException and ends the loop with the earlier items already added.
                        for (int i = 0; i < array.length(); i++) {
                            InvestProperty p = new InvestProperty();
                            JSONObject item = array.getJSONObject(i);
                            p.setBorrow_name(item.getString("borrow_name"));
                            p.setBorrow_duration(item.getString("borrow_duration"));
                            p.setBorrow_interest_rate(item.getString("borrow_interest_rate"));
                            p.setBorrow_status(item.getString("borrow_status"));
                            p.setId(item.getString("id"));
                            p.setBorrow_money(item.getString("borrow_money"));
                            p.setHas_borrow(item.getString("has_borrow"));
                            p.setNeed(item.getString("need"));
                            // "progress" is the only field read as an int, and it is stored
                            // through setProcess.
                            p.setProcess(item.getInt("progress"));
                            p.setRepayment_type(item.getString("repayment_type"));

                            oldMallList.add(p);
                        }
                    } else {
                        progressBar5.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a non-1 status or a parse failure, so the list is
                    // refreshed and the progress bar hidden in every case.
                    adapter.notifyDataSetChanged();
                    progressBar5.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Returns when the fragment has already detached, so no Toast is shown without an
                // activity.
                if (getActivity() == null) {
                    return;
                }
                progressBar5.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(request);
    }

    private void initView(View v) {
        progressBar5 = (ProgressBar) v.findViewById(R.id.progressBar5);

        lv_oldperiod = (ListView) v.findViewById(R.id.lv_oldperiod);

        // The divider height is given in pixels, not dp.
        lv_oldperiod.setDividerHeight(26);

        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("往期");
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity.
                getActivity().finish();
            }
        });



        setAdapter();
    }

    private void setAdapter() {

        oldMallList = new ArrayList<>();

        if (adapter == null) {
            adapter = new BaseArrayAdapter<InvestProperty, OldMallItemHolder>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                @Override
                public Object onCreateViewHolder() {
                    return new OldMallItemHolder();
                }
            }, oldMallList);

            // The adapter is attached only when it is first created; on later calls rootView is
            // reused, so the same ListView already holds it and is only notified.
            lv_oldperiod.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
