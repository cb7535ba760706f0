/*
 * Lists the debts the user has bought, in a pull-to-refresh list that loads further pages when
 * asked. The stored user id and app token are posted with a page number, and the reply's "buydebt"
 * array is parsed into entity objects for the adapter. pageCount and isRefresh are written by
 * onLoad and onRefresh and read by the response callbacks, which use them to choose between
 * replacing the list and appending to it. Replies, parse errors and request parameters are written
 * to the debug log under the "fragment" tag.
 */
package com.cytalia.ddyt.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import com.cytalia.ddyt.entity.DebentureTransferBuy;
import com.cytalia.ddyt.entity.ui.DebentureTranseferBuyHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebentureTransferBuyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private View rootView;
    private ListView lv_DebentureTranseferBuy;
    private RefreshLayout refresh_DebentureTranseferBuy;
    private BaseArrayAdapter<DebentureTransferBuy, DebentureTranseferBuyHolder> adapter;
    private ArrayList<DebentureTransferBuy> mDateList;
    private int mUserId;
    private String mApp_Token;
    /**
     * Number of the most recent page asked for; page 1 is requested by onCreateView itself.
     */
    private int pageCount = 1;
    /**
     * Starts true so that the first reply replaces the list. onLoad sets it false and onRefresh
     * sets it true again.
     */
    private boolean isRefresh = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mApp_Token = sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        // Defaults apply when nothing is stored: the token becomes null and the id 0.
        mUserId = sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_debenture_transfer_buy, container, false);
        }
        initView(rootView);
        // Turns the refresh spinner on once the view is laid out, before the request for page 1,
        // started immediately below, can answer and turn it off.
        refresh_DebentureTranseferBuy.post(new Runnable() {
            @Override
            public void run() {
                refresh_DebentureTranseferBuy.setRefreshing(true);
            }
        });
        getDate(1);
        return rootView;
    }

    private void initView(View rootView) {
        refresh_DebentureTranseferBuy=(RefreshLayout)rootView.findViewById(R.id.refresh_DebentureTranseferBuy);
        refresh_DebentureTranseferBuy.setColorSchemeResources(
                R.color.MainButtonBackground);
        refresh_DebentureTranseferBuy.setBackgroundColor(getResources().getColor(R.color.gray_100));
        lv_DebentureTranseferBuy=(ListView)rootView.findViewById(R.id.lv_DebentureTranseferBuy);
        refresh_DebentureTranseferBuy.setOnLoadListener(this);
        refresh_DebentureTranseferBuy.setOnRefreshListener(this);
        setAdapter();
    }
    private void setAdapter() {
        // The list is created with the adapter that holds it, the first time only; a recreated view
        // starts it empty again for the page it requests.
        if (adapter == null) {
            mDateList = new ArrayList<>();
            adapter = new BaseArrayAdapter<>(
                    getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<DebentureTranseferBuyHolder>() {
                @Override
                public DebentureTranseferBuyHolder onCreateViewHolder() {
                    return new DebentureTranseferBuyHolder();
                }
            }, mDateList);   
        } else {
            mDateList.clear();
        }
        // Runs on each view creation, so the list shown is always the one this fragment keeps
        // across view recreations.
        refresh_DebentureTranseferBuy.setAdapter(adapter, lv_DebentureTranseferBuy);
    }
    public void getDate(final int page){
        // A new request is built per page and added to the queue from RequestQueueBuilder. Its
        // listeners run on the main thread, where the adapter and the layout may be changed.
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity())
                .build();
        StringRequest request=new StringRequest(Request.Method.POST, Default.DEBENTURE_TRANSEFERBUY, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("fragment",s);
                // On a refresh, the old items go before parsing begins, so a reply with no usable
                // items leaves an empty list.
                if (isRefresh) {
                    mDateList.clear();
                }
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Items are read only when status is 1. Other statuses add nothing and fall
                    // through to the finally block.
                    if(jsonObject.getInt("status")==1){
                        JSONArray array=jsonObject.getJSONArray("buydebt");
                        for(int i=0;i<array.length();i++){
                            JSONObject item=array.getJSONObject(i);
                            DebentureTransferBuy debentureTransferBuy=new DebentureTransferBuy();
                            // The entity kept is the one getBeanFromJs returns, not the empty one
                            // made on the line above.
                            debentureTransferBuy=debentureTransferBuy.getBeanFromJs(item);
                            mDateList.add(debentureTransferBuy);
                        }

                    }
                }catch (JSONException e){
                    Log.d("fragment",e.toString());
                    // Returning inside try does not skip finally: the adapter is notified and the
                    // spinner stops even when the reply is not valid JSON.
                    return;
                }finally {
                    adapter.notifyDataSetChanged();
                    refresh_DebentureTranseferBuy.setRefreshing(false);
                    // The footer belongs to load-more, so only a load reply turns it off.
                    if (!isRefresh) {
                        refresh_DebentureTranseferBuy.setLoading(false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                refresh_DebentureTranseferBuy.setRefreshing(false);
                if (!isRefresh) {
                    refresh_DebentureTranseferBuy.setLoading(false);
                    // The failed page is asked for again by the next load.
                    pageCount--;
                }
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("uid",mUserId+"");
                map.put("app_token",mApp_Token);
                map.put("p",page+"");
                // Logs the id and page but not the token.
                Log.d("fragment","uid="+mUserId+", p="+page);
                return map;
            }};
        requestQueue.add(request);
    }

    @Override
    public void onLoad() {
        isRefresh = false;
        // Example: with pages 1 to 3 loaded, pageCount goes from 3 to 4 and page 4 is requested.
        // If that request fails, the error listener puts pageCount back to 3.
        pageCount++;
        getDate(pageCount);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getDate(1);
        // The reset follows the call, but getDate already received the literal 1, so the order
        // does not change which page is fetched.
        pageCount=1;
    }


}
