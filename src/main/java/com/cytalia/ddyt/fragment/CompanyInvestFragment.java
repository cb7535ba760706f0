/*
 * Shows a paged list of financing projects of type "2" with pull-to-refresh, load-more and a
 * details screen for each row. onRefresh resets pageCount to 1, onLoad moves it forward, and both
 * call initDate. The reply from initDate either replaces or extends mDateList, the list shared
 * with the adapter. mIsRefresh and pageCount are the state the callbacks read to decide whether to
 * clear the list or to step the page count back after a failure. The first load starts from
 * initView when the list is empty.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CompanyInvestDeatailsActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Financing;
import com.cytalia.ddyt.entity.ui.CompanyViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInvestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private RefreshLayout rflayout_CompanyInvest;
    private ListView lv_CompanyInvest;
    /**
     * Created with the fragment and kept across view recreation, so a recreated view shows the
     * earlier rows without loading them again.
     */
    private ArrayList<Financing> mDateList = new ArrayList<>();
    private BaseArrayAdapter<Financing, CompanyViewHolder> adapter;
    private CompanyViewHolder mViewHolder;
    private View rootView;
    private RequestQueue mRequestQueue;
    /**
     * The page last asked for: 1 after a refresh, raised by one before each load-more request.
     */
    private int pageCount = 1;
    /**
     * True when the latest request came from onRefresh. The reply clears the list only in that
     * case, and the error path steps pageCount back only when it is false.
     */
    private boolean mIsRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        if (rootView == null) {
            // The inflated view is kept and reused when the view is created again.
            rootView = inflater.inflate(R.layout.fragment_company_invest, container, false);
        }
        initView(rootView);
        initEvent();
        return rootView;
    }

    private void initView(View v) {
        lv_CompanyInvest = (ListView) v.findViewById(R.id.lv_CompanyInvest);
        //子条目下面加上灰色的线
        lv_CompanyInvest.setDividerHeight((int) getResources().getDimension(R.dimen.content_padding));
        rflayout_CompanyInvest = (RefreshLayout) v.findViewById(R.id.rflayout_CompanyInvest);
        rflayout_CompanyInvest.setColorSchemeResources(R.color.MainButtonBackground);
        rflayout_CompanyInvest.setBackgroundColor(getResources().getColor(R.color.gray_100));
        // Only an empty list starts the automatic first load; a recreated view that already has
        // rows keeps them.
        if (mDateList == null || mDateList.isEmpty()){
            rflayout_CompanyInvest.post(new Runnable() {
                @Override
                public void run() {
                    rflayout_CompanyInvest.setRefreshing(true);
                }
            });
            // This runs before initEvent builds the adapter. The request only queues here, and its
            // reply is delivered later, by which time adapter has been set.
            onRefresh();
        }

    }

    private void initEvent() {
        rflayout_CompanyInvest.setOnLoadListener(this);
        rflayout_CompanyInvest.setOnRefreshListener(this);
        lv_CompanyInvest.setOnItemClickListener(this);
        // A new adapter is made on each view creation over the same mDateList, so rows loaded
        // earlier appear again at once.
        adapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<CompanyViewHolder>() {
            @Override
            public CompanyViewHolder onCreateViewHolder() {
                return new CompanyViewHolder();
            }
        }, mDateList);
        rflayout_CompanyInvest.setAdapter(adapter, lv_CompanyInvest);
    }

    /**
     * Builds a request URL such as url?type=2&p=3 for page 3 and queues it. Items parsed from
     * borrow_data go into mDateList through Financing.fromJson.
     */
    private void initDate(String url, String type, int page) {
        final StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("?type=")
                .append(type)
                .append("&p=")
                .append(String.valueOf(page));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // A refresh replaces every row; a load-more appends the page's items after
                        // the rows already shown.
                        if (mIsRefresh) {
                            mDateList.clear();
                        }
                        JSONArray array = jsonObject.getJSONArray("borrow_data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Financing financing = new Financing();
                            financing.fromJson(item);
                            mDateList.add(financing);
                        }
                    } else {
                        // Any status other than 1 shows the server's message and leaves mDateList
                        // unchanged.
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.d("response", "" + mDateList.size());

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Redraws and stops both the refresh and the load-more spinner, whether
                    // parsing succeeded or failed.
                    adapter.notifyDataSetChanged();
                    rflayout_CompanyInvest.setRefreshing(false);
                    rflayout_CompanyInvest.setLoading(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // A failed page is asked for again by the next load-more.
                if (!mIsRefresh) {
                    pageCount--;
                }
                // Both spinners are stopped, because the error can end either a refresh or a
                // load-more.
                rflayout_CompanyInvest.setRefreshing(false);
                rflayout_CompanyInvest.setLoading(false);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });
        mRequestQueue.add(request);
    }

    @Override
    public void onLoad() {
        mIsRefresh = false;
        // For example, after a refresh pageCount is 1, so the first load-more asks for p=2. If
        // that request fails, the error listener sets the count back to 1, and the next load-more
        // asks for p=2 again.
        pageCount++;
        initDate(Default.mProjectList, "2", pageCount);
    }

    @Override
    public void onRefresh() {
        mIsRefresh = true;
        // Resetting to 1 means that load-more after a refresh continues from page 2.
        pageCount = 1;
        initDate(Default.mProjectList, "2", 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), CompanyInvestDeatailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("InvestTag", 1);
        // The row index i is read straight from mDateList. The project id is sent together with
        // InvestTag 1 to the details screen.
        bundle.putString("InvestId", mDateList.get(i).getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
