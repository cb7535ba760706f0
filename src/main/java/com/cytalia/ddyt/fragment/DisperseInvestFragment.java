/*
 * Shows a paged list of project entries fetched over HTTP with Volley, with pull-to-refresh,
 * load-more and a tap that opens a detail screen. onRefresh and onLoad set isRefresh and
 * pageCount, then call initDate. The success listener in initDate parses "borrow_data" into
 * mDateList, clearing it first only on a refresh. The adapter is built over that same list, so
 * notifyDataSetChanged shows the change. Both the success and error listeners stop the refresh and
 * loading indicators, and the inflated view is kept in rootView across onCreateView calls.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.cytalia.ddyt.entity.DisperseInvest;
import com.cytalia.ddyt.entity.ui.DisperseInvestViewHold;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisperseInvestFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {

    private ListView lv_disperseInvest;
    private RefreshLayout rflayout_disperseInvest;
    private BaseArrayAdapter<DisperseInvest, DisperseInvestViewHold> adapter;
    /**
     * Backing list handed to the adapter; the response listener changes it in place and
     * onItemClick reads it by position.
     */
    private ArrayList<DisperseInvest> mDateList = new ArrayList<>();
    private DisperseInvestViewHold disperseInvestViewHold;
    private RequestQueue mRequestQueue;

    private View rootView;
    /**
     * Last page requested: reset to 1 by onRefresh, raised by onLoad and lowered again when a
     * load-more fails.
     */
    private int pageCount = 1;// 记录页数
    /**
     * True while the latest request came from onRefresh; it decides whether a success clears the
     * list and whether a failure rolls back pageCount.
     */
    private boolean isRefresh = false;//判断刷新上拉下拉

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The queue is fetched again on every onCreateView call through the builder's getInstance.
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        if (rootView == null) { // 避免多次调用生成多个实例， 节约内存资源
            rootView = inflater.inflate(R.layout.fragment_disperse_invest, null);
        }
        // These run on every onCreateView, even when rootView is reused, so listeners and a fresh
        // adapter over the same mDateList are set again each time.
        initView(rootView);
        initEvent();

        return rootView;
    }

    private void initView(View v) {
        lv_disperseInvest = (ListView) v.findViewById(R.id.lv_disperseInvest);
        lv_disperseInvest.setDividerHeight((int) getResources().getDimension(R.dimen.content_padding));//设置分割栏dp
        rflayout_disperseInvest = (RefreshLayout) v.findViewById(R.id.rflayout_disperseInvest);
        rflayout_disperseInvest.setColorSchemeResources(R.color.MainButtonBackground);
        rflayout_disperseInvest.setBackgroundColor(getResources().getColor(R.color.gray_100));

        // A re-created view whose list already holds data makes no request; only an empty list
        // triggers the automatic first load.
        if (mDateList == null || mDateList.isEmpty()) {
            // The indicator is turned on through post, so it runs after this setup has returned
            // rather than in the middle of it.
            rflayout_disperseInvest.post(new Runnable() {
                @Override
                public void run() {
                    rflayout_disperseInvest.setRefreshing(true);
                }
            });
            // This is called before initEvent builds the adapter; the adapter is only read later,
            // when the response listener runs.
            onRefresh();
        }
    }

    private void initEvent() {

        rflayout_disperseInvest.setOnRefreshListener(this);
        rflayout_disperseInvest.setOnLoadListener(this);
        lv_disperseInvest.setOnItemClickListener(this);
        // The adapter wraps mDateList itself, and its factory makes a new DisperseInvestViewHold
        // for each row holder it asks for.
        adapter = new BaseArrayAdapter<DisperseInvest, DisperseInvestViewHold>(
                getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<DisperseInvestViewHold>() {
            @Override
            public DisperseInvestViewHold onCreateViewHolder() {
                return new DisperseInvestViewHold();
            }
        }, mDateList);

        rflayout_disperseInvest.setAdapter(adapter, lv_disperseInvest);
    }

    /*初始化数据*/
    private void initDate(String url, String projectType, int page) {
        // For page 3 this yields url + "?type=1&p=3".
        StringBuilder stringBuilder = new StringBuilder(url)
                .append("?type=").append(projectType).append("&p=").append(String.valueOf(page));
        //新建listener处理返回值
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null activity means the fragment is no longer attached, so no list or view
                // work is done.
                if (getActivity() == null) {
                    return;
                }
                Log.d("fragment", jsonObject.toString());
                try {
                    // A missing "status" or "borrow_data" throws JSONException, and the finally
                    // block still stops both indicators.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {

                        // A refresh replaces the list, while a load-more appends: 10 items from
                        // page 1 plus 10 from page 2 give 20 rows.
                        if (isRefresh) {
                            mDateList.clear();
                        }
                        JSONArray array = jsonObject.getJSONArray("borrow_data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            DisperseInvest financing = new DisperseInvest();
                            financing.fromJson(item);
                            mDateList.add(financing);
                        }
                    } else {
                        // On any status other than 1, the server's message is shown and the list
                        // is left as it was.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This runs after success, after a status error and after a parse error alike,
                    // so the indicators never stay on after a response.
                    adapter.notifyDataSetChanged();
                    rflayout_disperseInvest.setRefreshing(false);
                    rflayout_disperseInvest.setLoading(false);
                }
            }

        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // A failed page is asked for again by the next load-more.
                if (!isRefresh) {
                    // Example: onLoad raises pageCount from 2 to 3; on failure it drops back to 2,
                    // so the next onLoad asks for page 3 again.
                    pageCount--;
                }
                rflayout_disperseInvest.setRefreshing(false);
                rflayout_disperseInvest.setLoading(false);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // A refresh always starts over at page 1, so a later onLoad asks for page 2.
        pageCount = 1;
        initDate(Default.mProjectList, "1", 1);
    }

    @Override
    public void onLoad() {
        isRefresh = false;
        pageCount++;
        // The type argument is fixed at "1" for both refresh and load-more.
        initDate(Default.mProjectList, "1", pageCount);
    }

    /**
     * list的item的点击对事件处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CompanyInvestDeatailsActivity.class);
        Bundle bundle = new Bundle();
        // Tag 2 and the entry id are passed to the detail activity in the extras bundle.
        bundle.putInt("InvestTag", 2);

        // Position is used directly as an index into mDateList, the adapter's backing list.
        bundle.putString("InvestId", mDateList.get(position).getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
