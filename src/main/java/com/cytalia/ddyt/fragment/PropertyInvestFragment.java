/*
 * Shows a paged, pull-to-refresh list of investment records loaded as JSON from the server, and
 * opens a details screen when a row is tapped. onCreateView reuses one root view, binds the
 * refresh layout and list, posts an initial refresh and attaches the adapter. onRefresh and onLoad
 * set the shared pageCount and isRefresh fields and then call initDate. The Volley callbacks of
 * initDate read those fields to decide whether to clear dateList before appending, and whether to
 * roll back the page number. The adapter is built on the same dateList object, so filling the list
 * and calling notifyDataSetChanged redraws the rows.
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
import com.cytalia.ddyt.entity.PropertyInvest;
import com.cytalia.ddyt.entity.ui.PropertyInvestViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInvestFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private View rootView;
    private RefreshLayout rflayout_propertyInvest;
    private ListView lv_propertyInvest;
    private BaseArrayAdapter<PropertyInvest, PropertyInvestViewHolder> adapter;
    private PropertyInvestViewHolder propertyInvestViewHolder;
    /**
     * Backing list shared with the adapter, which receives this exact reference, so it is only
     * cleared and appended to, never reassigned.
     */
    private ArrayList<PropertyInvest> dateList = new ArrayList<PropertyInvest>();
    /**
     * Page number sent as "p": a refresh resets it to 1, a load-more raises it before the request,
     * and a failed load-more lowers it again.
     */
    private int pageCount = 1;
    /**
     * True for a refresh and false for a load-more; the response callbacks read the field's value
     * at the time the response arrives.
     */
    private boolean isRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so it is created once and returned again when the
        // fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_property_invest, null);
        }
        // Runs on every onCreateView, so each view creation posts a fresh page-1 load and attaches
        // the adapter again.
        initView(rootView);
        initEvent();
        return rootView;
    }


    private void initView(View v) {

        rflayout_propertyInvest = (RefreshLayout) v.findViewById(R.id.rflayout_propertyInvest);
        lv_propertyInvest = (ListView) v.findViewById(R.id.lv_propertyInvest);

        rflayout_propertyInvest.setColorSchemeResources(R.color.red_500);
        rflayout_propertyInvest.setBackgroundColor(getResources().getColor(R.color.gray_100));

        // Posting defers the first load until the layout has been laid out, so the spinner is
        // shown and page 1 is requested through the same path as a user pull.
        rflayout_propertyInvest.post(new Runnable() {
            @Override
            public void run() {
                rflayout_propertyInvest.setRefreshing(true);
                onRefresh();
            }
        });


        setAdapter();
    }


    private void initEvent() {
        rflayout_propertyInvest.setOnRefreshListener(this);
        rflayout_propertyInvest.setOnLoadListener(this);
        lv_propertyInvest.setOnItemClickListener(this);
    }

    /**
     * 获取我的投资，按 type 参数区分类型
     */

    private void initDate(String url, String type, int page) {
        // For page 2 the request goes to the base URL followed by "?type=4&p=2".
        StringBuilder url_pl = new StringBuilder(url);
        url_pl.append("?type=").append(type).append("&p=")
                .append(String.valueOf(page));
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url_pl.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // A detached fragment has no activity, so a late response is dropped
                        // before it touches views or shows a toast.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            Log.d("fragment", obj.toString());
                            int status = obj.getInt("status");
                            String message = obj.getString("message");
                            if (status == 1) {
                                // A refresh replaces the list with page 1; a load-more keeps the
                                // earlier rows and appends the new page after them.
                                if (isRefresh) {
                                    dateList.clear();
                                }
                                JSONArray mArray = obj.getJSONArray("borrow_data");
                                for (int i = 0; i < mArray.length(); i++) {
                                    // 得到一个对象
                                    JSONObject mOBJ = mArray.getJSONObject(i);
                                    PropertyInvest propertyInvest = new PropertyInvest();
                                    // fromJson returns the object that is stored; the empty
                                    // instance only serves to call it.
                                    propertyInvest = propertyInvest.fromJson(mOBJ);
                                    dateList.add(propertyInvest);
                                }

                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                        } finally {
                            // Runs after success, after a non-1 status and after a parse error, so
                            // both spinners always stop; rows appended before a parse error stay
                            // in the list.
                            adapter.notifyDataSetChanged();
                            rflayout_propertyInvest.setRefreshing(false);
                            rflayout_propertyInvest.setLoading(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed page is asked for again by the next load-more.
                        if (!isRefresh) {
                            pageCount--;
                        }
                        rflayout_propertyInvest.setRefreshing(false);
                        rflayout_propertyInvest.setLoading(false);
                        Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                    }
                });

        requestQueue.add(jsonObjectRequest);
    }


    @Override
    public void onLoad() {
        // Raised before the request, so the request carries the new page; an error callback lowers
        // it again.
        pageCount++;
        isRefresh = false;
        initDate(Default.mProjectList, "4", pageCount);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // A refresh always starts over at page 1, whatever was loaded before.
        pageCount = 1;
        initDate(Default.mProjectList, "4", pageCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes dateList directly, so list rows and dateList entries must
        // stay in the same order.
        Intent intent = new Intent(getActivity(), CompanyInvestDeatailsActivity.class);
        // 传递一个 标示 让 详情的界面来判断是哪个模块的界面
        Bundle bundle = new Bundle();
        bundle.putInt("InvestTag", 3);
        bundle.putString("InvestId", dateList.get(position).getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Builds the adapter only on the first call and reuses it afterwards, so a recreated view is
     * bound to the same adapter and the same dateList.
     */
    private void setAdapter() {
        // 优先实例化 保证用的都是同一个 adapter
        if (adapter == null) {
            //Pramas: Context,数据结构，view
            adapter = new BaseArrayAdapter<PropertyInvest, PropertyInvestViewHolder>(
                    getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<PropertyInvestViewHolder>() {
                @Override
                public PropertyInvestViewHolder onCreateViewHolder() {
                    // Called by the adapter whenever it needs a new row holder.
                    return new PropertyInvestViewHolder();
                }
            }, dateList);
        }
        // Hands the adapter and the list view to the refresh layout, which binds them together.
        rflayout_propertyInvest.setAdapter(adapter, lv_propertyInvest);
        }
}
