/*
 * Shows one investment's repayment schedule as a paged list, with a header showing the paid and
 * unpaid totals, fed by POST requests to Default.INVESTMANAGEMENT_PAYBACKDETAIL. onCreateView
 * reads the user id and token from default preferences and the investment id from the host intent,
 * then findView builds the views and posts the first refresh. Pull-to-refresh calls onRefresh and
 * pulling for more calls onLoad. Both set isRefresh and mPage before calling getDate, and its
 * callbacks read those fields to decide whether to clear the shared mDateList and whether to give
 * a page back.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.PayBackDetailBean;
import com.cytalia.ddyt.entity.ui.PayBackDetailViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款详情界面
 */
public class PayBackDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Page number sent as "p". onRefresh resets it to 1, onLoad adds one before requesting, and a
     * failed load-more subtracts it again.
     */
    private int mPage = 1;
    private View rootView;
    private Toolbar toolbar;
    private View headView;
    private LayoutInflater inflater;
    private RefreshLayout refresh_PayBackDetails;
    private ListView lv__PayBackDetails;

    private TextView tv_noPayBenxi, tv_alPayBenxi;
    private int userID;
    private String appToken;

    /**
     * Backing list of the adapter. It is changed only on the main thread by the response callback,
     * which must then call notifyDataSetChanged.
     */
    private ArrayList<PayBackDetailBean> mDateList;
    private BaseArrayAdapter<PayBackDetailBean, PayBackDetailViewHolder> adapter;

    /**
     * Read by the callbacks of the last request sent: true means the response replaces the list
     * and a failure keeps mPage, false means it appends and a failure rolls mPage back.
     */
    private boolean isRefresh = true;
    /**
     * Investment whose schedule is asked for, taken from the host intent extra PAYBACK_DETAILID; 0
     * when the extra is absent.
     */
    private int id;
    public static final String PAYBACK_DETAILID = "payback_detailId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取数据
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userID = sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        appToken = sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        Intent intent = getActivity().getIntent();
        // Default 0 when the host did not pass PAYBACK_DETAILID; 0 is then sent as "id".
        id = intent.getIntExtra(PAYBACK_DETAILID, 0);
        // The inflated view is kept across view recreation, so the header and adapter checks below
        // see the same ListView again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_pay_back_detail, container, false);
        }
        this.inflater = inflater;
        // The header is made and added once, since a recreated view reuses the same ListView.
        if (null == headView) {
            headView = inflater.inflate(R.layout.head_investmanagementlist, null);
        }
        findView(rootView);
        return rootView;
    }

    /**
     * findView
     */
    private void findView(View rootView) {
        //toolbar
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity, since the casts below install this toolbar as its
        // action bar with the title and an up arrow.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("还款详情");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refresh_PayBackDetails = (RefreshLayout) rootView.findViewById(R.id.refresh_PayBackDetails);
        //设置风格板颜色
        refresh_PayBackDetails.setColorSchemeColors(getResources().getColor(R.color.MainButtonBackground));
        lv__PayBackDetails = (ListView) rootView.findViewById(R.id.lv__PayBackDetails);
        // Guards against adding the header a second time when the kept rootView goes through
        // findView again.
        if (lv__PayBackDetails.getHeaderViewsCount() == 0) {
            lv__PayBackDetails.addHeaderView(headView);
        }

        // Both total fields live in the header, so they are looked up from headView, not rootView.
        tv_alPayBenxi = (TextView) headView.findViewById(R.id.tv_alPayBenxi);
        tv_noPayBenxi = (TextView) headView.findViewById(R.id.tv_noPayBenxi);

        setAdapter();
        //刷新
        refresh_PayBackDetails.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_PayBackDetails.setRefreshing(true);
                onRefresh();
            }
        }, 100);
        setEvent();
    }


    private void setEvent() {
        refresh_PayBackDetails.setOnLoadListener(this);
        refresh_PayBackDetails.setOnRefreshListener(this);
    }


    /**
     * 获取数据
     */
    private void getDate(final int page) {
        // Each call builds its request from the shared builder and sends it once. Overlapping
        // calls are not cancelled, so the last response to arrive decides the list.
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                Default.INVESTMANAGEMENT_PAYBACKDETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("fragment", s);
                        try {
                            // Every response clears the list when isRefresh is set, even if status
                            // is not 1, so a failed first page leaves an empty list. The header
                            // totals are also set whatever the status. A missing "fail_pay" or
                            // "have_pay" throws before any item is added, but the finally block
                            // still refreshes the view.
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            if (isRefresh) {
                                mDateList.clear();
                            }
                            tv_noPayBenxi.setText(jsonObject.getString("fail_pay") + "元");
                            tv_alPayBenxi.setText(jsonObject.getString("have_pay") + "元");
                            //加载数据
                            if (status == 1) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject mObj = array.getJSONObject(i);
                                    String deadline = mObj.getString("deadline");
                                    String expected_payment = mObj.getString("expected_payment");
                                    String payment_status = mObj.getString("payment_status");
                                    // The first argument is the index within this page, so page 2
                                    // with three items gets 0, 1, 2 again, not 10, 11, 12 or the
                                    // like.
                                    PayBackDetailBean bean = new PayBackDetailBean(i, deadline, expected_payment + "元", payment_status);
                                    mDateList.add(bean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on malformed JSON alike, so both the refresh
                            // spinner and the load-more footer always stop.
                            adapter.notifyDataSetChanged();
                            refresh_PayBackDetails.setRefreshing(false);
                            refresh_PayBackDetails.setLoading(false);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Returns early when the fragment is no longer attached, before any view
                        // or toast is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed load-more gives its page back, so the next pull asks for it again.
                        if (!isRefresh) {
                            mPage--;
                        }
                        refresh_PayBackDetails.setRefreshing(false);
                        refresh_PayBackDetails.setLoading(false);
                        Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Page, token, user and investment id; a missing token reads as null and a missing
                // user id is sent as "0".
                map.put("p", page + "");
                map.put("app_token", appToken);
                map.put("uid", userID + "");
                map.put("id", id + "");
                return map;
            }
        };
        requestQueue.add(request);
    }


    /**
     * 设置adapter
     */
    private void setAdapter() {
        // The list is made only with the adapter that holds it, so a recreated view keeps the pair.
        if (null == adapter) {
            // Created only together with the adapter below, so the list the callbacks fill is the
            // same one the adapter shows.
            mDateList = new ArrayList<>(0);
            adapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                @Override
                public Object onCreateViewHolder() {
                    return new PayBackDetailViewHolder();
                }
            }, mDateList);
        }
        // Handed over on every view build, since the refresh layout and list view may be new
        // objects while the adapter is reused.
        refresh_PayBackDetails.setAdapter(adapter, lv__PayBackDetails);
    }

    @Override
    public void onLoad() {
        isRefresh = false;
        // Example: after page 1, mPage becomes 2 and p=2 is asked for; if that fails it returns to
        // 1.
        mPage++;
        getDate(mPage);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Page 1 also clears the list once its response arrives, because isRefresh is now true.
        mPage = 1;
        getDate(1);
    }
}
