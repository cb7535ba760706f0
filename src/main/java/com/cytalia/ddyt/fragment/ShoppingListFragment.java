/*
 * Shows the goods catalogue as a two-column grid with pull-to-refresh and load-more paging.
 * onRefresh sets page to 1 and marks the request as a refresh, and onLoad moves to the next page.
 * Both then call initDate, which fetches that page and appends the items to mDateList, a list the
 * adapter shares. On a refresh the response first clears that list. On a failed load the page
 * counter steps back so the same page is asked for again. Tapping an item opens the detail screen
 * with that item's id.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.ShoppingDetailActivity;
import com.cytalia.ddyt.adapter.OnItemClickListener;
import com.cytalia.ddyt.adapter.ShoppingAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.ScoreShopping;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:商品列表界面
 */
public class ShoppingListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private View rootView;
    private RecyclerView recyclerview_ShoppingList;
    private RefreshLayout refresh_shoppingList;
    private ShoppingAdapter mAdapter;
    private ArrayList<ScoreShopping> mDateList;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Last page requested; 1 after a refresh and raised by one on each load.
     */
    private int page;
    /**
     * Read by the callbacks to choose between clearing the list and notifying the whole list, or
     * inserting a range and rolling the page back on failure.
     */
    private boolean isRefrsh;
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_shopping_list,container,false);
        }
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        refresh_shoppingList = (RefreshLayout) rootView.findViewById(R.id.refresh_shoppingList);
        refresh_shoppingList.setColorSchemeColors(getResources().getColor(R.color.red_500));
        recyclerview_ShoppingList = (RecyclerView) rootView.findViewById(R.id.recyclerview_ShoppingList);
        mGridLayoutManager = new GridLayoutManager(getActivity(),2);
        mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position equal to the item count is the extra row after the last item, and it
                // spans both columns; with 6 items, position 6 takes 2 spans and positions 0 to 5
                // take 1.
                return mDateList.size() == position ? 2 : 1;
            }
        };
        mGridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
        recyclerview_ShoppingList.setLayoutManager(mGridLayoutManager);
        recyclerview_ShoppingList.setItemAnimator(new DefaultItemAnimator());
        refresh_shoppingList.setOnLoadListener(this);
        refresh_shoppingList.setOnRefreshListener(this);
        // The list is made only with the adapter that holds it, so a recreated view keeps the pair.
        if (mAdapter == null){
            mDateList = new ArrayList<>();
            mAdapter = new ShoppingAdapter(getActivity(),mDateList,recyclerview_ShoppingList,mGridLayoutManager);
        }
        refresh_shoppingList.setAdapter(mAdapter,recyclerview_ShoppingList,2);
        // The spinner is switched on 100 ms later, while the first page is requested right away by
        // onRefresh below.
        refresh_shoppingList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_shoppingList.setRefreshing(true);
            }
        },100);
        onRefresh();
    }

    private void initDate(int page) {
        StringBuilder url = new StringBuilder(Default.SOCORESHOPPINGLIST).append("?p=").append(page);
        Log.d("response",url.toString());
        // Sets the item click listener again on each request; the listener reads mDateList when it
        // is tapped, so it always sees the current items.
        setEvent();
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
         JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("response",response.toString());
                    int status = response.getInt("status");
                    // The clear happens before status is checked, so a refresh that gets a status
                    // other than 1 leaves the list empty.
                    if (isRefrsh) {
                        mDateList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    String message = response.getString("message");
                    if (status == 1){
                        JSONArray array = response.getJSONArray("goodList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ScoreShopping mBeanShopping = new ScoreShopping();
                            mBeanShopping = mBeanShopping.getBeanFromJson(object);
                            mDateList.add(mBeanShopping);
                        }
                        if (isRefrsh) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Only the new tail is announced; with 10 items and a page of 10 more,
                            // the size becomes 20 and the range is start 10, count 10.
                            mAdapter.notifyItemRangeInserted(mDateList.size() - array.length(), array.length());
                        }
                    }else if (response.getInt("resultCode") != 1){
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success or a parse failure, so both spinners always stop once a
                    // response arrives.
                    refresh_shoppingList.setRefreshing(false);
                    refresh_shoppingList.setLoading(false);
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the fragment is detached nothing is touched, so the page and spinners keep
                // their values.
                if (getActivity() == null) {
                    return;
                }
                if (!isRefrsh) {
                    // A failed load steps the page back so the next onLoad asks for the same page
                    // again; if page 3 fails it returns to 2, and the next load asks for 3.
                    ShoppingListFragment.this.page -= 1;
                }
                refresh_shoppingList.setRefreshing(false);
                refresh_shoppingList.setLoading(false);
                Toast.makeText(getActivity(),"网络出错",Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void setEvent() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), ShoppingDetailActivity.class);
                // The position indexes mDateList directly, so the adapter's item positions must
                // match the list.
                intent.putExtra(ShoppingDetailFragment.SHOPPING_ID,mDateList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        isRefrsh = true;
        page = 1;
        initDate(page);
    }

    @Override
    public void onLoad() {
        isRefrsh = false;
        page += 1;
        initDate(page);
    }
}
