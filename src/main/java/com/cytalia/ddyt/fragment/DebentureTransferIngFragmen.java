/*
 * Lists debts whose transfer is still in progress, in a pull-to-refresh list that loads further
 * pages at its end. The user id and app token from default shared preferences are posted with a
 * page number; the reply's "onbonds" array becomes entity objects in the adapter's list. When the
 * reply's status is not 1, the server's "message" text is shown as a toast instead. pageCount and
 * isRefresh are shared between onLoad, onRefresh and the callbacks, and decide which page is
 * requested and whether a reply replaces or extends the list.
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
import com.cytalia.ddyt.entity.DebentureTransferIng;
import com.cytalia.ddyt.entity.ui.DebentureTransferIngHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebentureTransferIngFragmen extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private View rootView;
    private RefreshLayout refresh_DebentureTranseferIng;
    private ListView lv_DebentureTranseferIng;
    private BaseArrayAdapter<DebentureTransferIng, DebentureTransferIngHolder> adapter;
    private ArrayList<DebentureTransferIng> mDateList;
    private int mUserId;
    private String mApp_Token;
    /**
     * Last page asked for; begins at 1 because onCreateView requests page 1 directly.
     */
    private int pageCount=1;
    /**
     * Chooses between replacing and appending when a reply arrives. It is true initially and after
     * onRefresh, and false after onLoad.
     */
    private boolean isRefresh = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mApp_Token=sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        // If nothing is stored, the id is 0 and the token null; neither is checked before being
        // posted.
        mUserId=sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_debenture_transfer_ing, container, false);
        }
        initView(rootView);
        // The spinner appears once the view is laid out. Page 1 is requested straight away
        // without waiting for it, and its answer switches the spinner off.
        refresh_DebentureTranseferIng.post(new Runnable() {
            @Override
            public void run() {
                refresh_DebentureTranseferIng.setRefreshing(true);
            }
        });
        getDate(1);
        return rootView;
    }

    private void initView(View rootView) {
        refresh_DebentureTranseferIng=(RefreshLayout)rootView.findViewById(R.id.refresh_DebentureTranseferIng);
        refresh_DebentureTranseferIng.setColorSchemeResources(
                R.color.MainButtonBackground);
        refresh_DebentureTranseferIng.setBackgroundColor(getResources().getColor(R.color.gray_100));
        lv_DebentureTranseferIng=(ListView)rootView.findViewById(R.id.lv_DebentureTranseferIng);
        refresh_DebentureTranseferIng.setOnLoadListener(this);
        refresh_DebentureTranseferIng.setOnRefreshListener(this);
        setAdapter();
    }

    public void getDate(final int page){
        Log.d("fragment",""+page);
        // Each page gets its own POST request on the queue from RequestQueueBuilder. Volley
        // delivers both outcomes on the main thread, where the list and spinner are changed.
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity())
                .build();
        StringRequest request=new StringRequest(Request.Method.POST, Default.DEBENTURE_TRANSEFERING, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Returns before the try, so the finally block does not run: a reply that arrives
                // after the fragment has left its activity changes neither the list nor the
                // spinner.
                if (getActivity() == null) {
                    return;
                }
                Log.d("fragment",s);
                // On a refresh, the list is cleared before parsing, so an error status or bad JSON
                // leaves it empty.
                if (isRefresh) {
                    mDateList.clear();
                }
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getInt("status")==1){
                        JSONArray array=jsonObject.getJSONArray("onbonds");
                        for(int i=0;i<array.length();i++){
                            JSONObject item=array.getJSONObject(i);
                            DebentureTransferIng debentureTransferIng=new DebentureTransferIng();
                            // The entity kept is the one getBeanfromJson returns.
                            debentureTransferIng=debentureTransferIng.getBeanfromJson(item);
                            mDateList.add(debentureTransferIng);
                        }

                    } else{
                        // getString throws JSONException if "message" is absent. The catch below
                        // then handles it, and no toast is shown.
                        String message=jsonObject.getString("message");
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

                    }
                }catch (JSONException e){
                    // finally still runs after this return, so the adapter is notified and the
                    // spinner stops even for unreadable replies.
                    return;
                }finally {
                    adapter.notifyDataSetChanged();
                    refresh_DebentureTranseferIng.setRefreshing(false);
                    // Only a load-more reply stops the footer; a refresh reply leaves it
                    // unchanged.
                    if (!isRefresh) {
                        refresh_DebentureTranseferIng.setLoading(false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                refresh_DebentureTranseferIng.setRefreshing(false);
                if (!isRefresh) {
                    refresh_DebentureTranseferIng.setLoading(false);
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
                Log.d("fragment","uid="+mUserId+", p="+page);
                return map;
            }};
        requestQueue.add(request);
    }

    @Override
    public void onLoad() {
        isRefresh = false;
        // Example: after page 2 has loaded, pageCount becomes 3 and page 3 is requested. A failure
        // sets it back to 2, so the next load asks for page 3 again.
        pageCount++;
        getDate(pageCount);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getDate(1);
        // getDate already has the literal 1, so setting pageCount afterwards cannot change this
        // request; the next load asks for page 2.
        pageCount=1;
    }

    private void setAdapter() {
        // The list is made with the adapter that holds it, the first time only; a recreated view
        // starts it empty again for the page it requests.
        if (adapter == null) {
            mDateList = new ArrayList<>();
            adapter = new BaseArrayAdapter<>(
                    getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener<DebentureTransferIngHolder>() {
                @Override
                public DebentureTransferIngHolder onCreateViewHolder() {
                    return new DebentureTransferIngHolder();
                }
            }, mDateList);   
        } else {
            // The existing list is kept because the adapter holds it, and it is emptied so the new
            // view starts blank until its page 1 arrives.
            mDateList.clear();
        }
        refresh_DebentureTranseferIng.setAdapter(adapter, lv_DebentureTranseferIng);
    }
}
