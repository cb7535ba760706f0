/*
 * Lists the user's completed debt transfers, a page at a time, in a pull-to-refresh list that can
 * also load more at its end. On each view creation the user id and app token are read from default
 * shared preferences and posted with a page number. The reply's "claims" array is turned into
 * entity objects and added to the list the adapter shows. Two fields shared with the callbacks
 * steer paging: pageCount, the last page asked for, and isRefresh, which decides whether a reply
 * replaces the list or extends it.
 */
package com.cytalia.ddyt.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.cytalia.ddyt.entity.DebentureTransferAlready;
import com.cytalia.ddyt.entity.ui.DebentureTransferAlreadyHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebentureTransferAlreadyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private View rootView;
    private ListView lv_DebentureTranseferAlready;
    private RefreshLayout refresh_DebentureTranseferAlready;
    private BaseArrayAdapter<DebentureTransferAlready, DebentureTransferAlreadyHolder> adapter;
    private ArrayList<DebentureTransferAlready> mDateList;
    private int mUserId;
    private String mApp_Token;
    /**
     * Last page requested. It starts at 1 because onCreateView asks for page 1 without going
     * through onLoad.
     */
    private int pageCount=1;
    /**
     * True for the first request and for any pull-to-refresh, false after a load-more. The
     * callbacks read it when a reply arrives, not when the request is sent.
     */
    private boolean isRefresh = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing key gives a null token and a user id of 0, and both are still posted as they
        // are.
        mApp_Token=sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        mUserId=sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_debenture_transfer_already, container, false);
        }
        initView(rootView);
        // The spinner is switched on once the view is laid out, before the first page, already
        // requested, can answer and switch it off.
        refresh_DebentureTranseferAlready.post(new Runnable() {
            @Override
            public void run() {
                refresh_DebentureTranseferAlready.setRefreshing(true);
            }
        });
        getDate(1);
        return rootView;
    }

    private void initView(View rootView) {
        refresh_DebentureTranseferAlready=(RefreshLayout)rootView.findViewById(R.id.refresh_DebentureTranseferAlready);
        refresh_DebentureTranseferAlready.setColorSchemeResources(
                R.color.MainButtonBackground);
        refresh_DebentureTranseferAlready.setBackgroundColor(getResources().getColor(R.color.gray_100));
        lv_DebentureTranseferAlready=(ListView)rootView.findViewById(R.id.lv_DebentureTranseferAlready);
        refresh_DebentureTranseferAlready.setOnLoadListener(this);
        refresh_DebentureTranseferAlready.setOnRefreshListener(this);
        setAdapter();
    }

    private void setAdapter() {
        // The list is created with the adapter that holds it, the first time only; a recreated view
        // starts it empty again for the page it requests.
        if (adapter == null) {
            mDateList = new ArrayList<>();
            adapter = new BaseArrayAdapter<>(
                    getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<DebentureTransferAlreadyHolder>() {
                @Override
                public DebentureTransferAlreadyHolder onCreateViewHolder() {
                    return new DebentureTransferAlreadyHolder();
                }
            }, mDateList);
        } else {
            mDateList.clear();
        }
        refresh_DebentureTranseferAlready.setAdapter(adapter, lv_DebentureTranseferAlready);
    }

    @Override
    public void onLoad() {
        isRefresh = false;
        // Example: once pages 1 and 2 are shown, pageCount is 2. This load raises it to 3, asks
        // for page 3, and its items are appended after the existing ones.
        pageCount++;
        getDate(pageCount);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Page 1 is passed directly, so resetting pageCount after the call does not affect this
        // request; the next load then asks for page 2.
        getDate(1);
        pageCount=1;
    }
    public void getDate(final int page){
        // Each call builds a new POST request for one page and adds it to the queue from
        // RequestQueueBuilder. Volley calls both listeners on the main thread, so they may change
        // the list and the views directly.
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity())
                .build();
        StringRequest request=new StringRequest(Request.Method.POST, Default.DEBENTURE_TRANSEFERALREADY, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A refresh reply replaces the list; it is emptied before parsing, so a failed
                // parse or a status other than 1 leaves it empty.
                if (isRefresh) {
                    mDateList.clear();
                }
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Only status 1 yields items. Any other status adds nothing, and the finally
                    // block still stops the indicators.
                    if(jsonObject.getInt("status")==1){
                        JSONArray array=jsonObject.getJSONArray("claims");
                        for(int i=0;i<array.length();i++){
                            JSONObject item=array.getJSONObject(i);
                            DebentureTransferAlready debentureTransferAlready=new DebentureTransferAlready();
                            // The object returned by getBeanFromJs replaces the one just created,
                            // so the list holds whatever that method returns.
                            debentureTransferAlready=debentureTransferAlready.getBeanFromJs(item);
                            mDateList.add(debentureTransferAlready);
                        }

                    }
                }catch (JSONException e){
                    // The return still passes through finally, so a malformed reply still updates
                    // the adapter and stops the spinner.
                    return;
                }finally {
                    adapter.notifyDataSetChanged();
                    refresh_DebentureTranseferAlready.setRefreshing(false);
                    // The load-more footer is stopped only for load replies; a refresh reply
                    // leaves it alone.
                    if (!isRefresh) {
                        refresh_DebentureTranseferAlready.setLoading(false);
                    }
                }
                
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                refresh_DebentureTranseferAlready.setRefreshing(false);
                if (!isRefresh) {
                    refresh_DebentureTranseferAlready.setLoading(false);
                    // The failed page is asked for again by the next load.
                    pageCount--;
                }
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                // The id is sent as decimal text, for example "0" when none was stored; the page
                // number is sent the same way as "p".
                map.put("uid",mUserId+"");
                map.put("app_token",mApp_Token);
                map.put("p",page+"");
                return map;
        }};
        requestQueue.add(request);
    }
    
}
