/*
 * Shows the signed-in user's investments as a paged pull-to-refresh list and opens details for a
 * tapped record. The user id and app token come from default shared preferences and are sent with
 * each page as POST form fields. A refresh reloads page 1 and replaces the rows; load-more fetches
 * the next page and appends it. A failed load steps the page number back. Tapping a row that is
 * not in the "竞标中" status offers a dialog that opens either the repayment detail or the contract
 * image activity for that row.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.HeTongActivity;
import com.cytalia.ddyt.activity.PayBackDetailActivity;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.InvestManagementRecord;
import com.cytalia.ddyt.entity.ui.InvestManagerRecordViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentManagerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * Read again on every onCreateView; 0 when no id is stored.
     */
    private int userID;
    /**
     * null when no token is stored; sent unchanged as the "app_token" parameter.
     */
    private String appToken;
    private RefreshLayout refresh_InvestManager;  //刷新
    private ListView lv_InvestManager;  //listview
    private BaseArrayAdapter<InvestManagementRecord,InvestManagerRecordViewHolder> adapter;  //适配器
    /**
     * Created together with the adapter in setAdapter and shared with it; the response callback
     * clears and fills this list.
     */
    private ArrayList<InvestManagementRecord> mDateList;
    /**
     * Page last requested: reset to 1 by refresh, raised by load-more, lowered again when a
     * load-more request fails.
     */
    private int mPage = 1;  //页面刷新页数
    /**
     * Starts true, so a response that arrives before any onLoad replaces the list instead of
     * appending to it.
     */
    private boolean isRefresh = true;   // 记录是更新还是加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SharedPreferences pre= PreferenceManager.getDefaultSharedPreferences(getActivity());
        userID=pre.getInt("com.cytalia.oldranch.currentId",0);
        appToken=pre.getString("com.cytalia.oldranch.currentAppToken",null);


        //设置页面
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_investment_manager,container,false);
        }
        initView(rootView);
        initEven();
        return rootView;
    }

    //初始化控件
    private void initView(View v){
        setHasOptionsMenu(true);


        refresh_InvestManager = (RefreshLayout)v.findViewById(R.id.refresh_InvestManager);
        refresh_InvestManager.setColorSchemeResources(R.color.MainButtonBackground);
        refresh_InvestManager.setBackgroundColor(getResources().getColor(R.color.gray_100));

        lv_InvestManager = (ListView)v.findViewById(R.id.lv_InvestManager);

        // The adapter and mDateList must exist before the first request is sent, because the
        // response callback uses both.
        setAdapter();   //设置适配器
        //延迟一点再开始首次刷新
        refresh_InvestManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_InvestManager.setRefreshing(true);
                onRefresh();
            }
        }, 100);


    }
    /**
     * 初始化事件
     */
    private void initEven(){
        refresh_InvestManager.setOnLoadListener(this);
        refresh_InvestManager.setOnRefreshListener(this);
        lv_InvestManager.setOnItemClickListener(this);
    }

    @Override
    public void onLoad() {
        isRefresh =false;
        // Example: after page 2 loads, the next load sets mPage to 3; if that request fails, the
        // error listener sets it back to 2, so the following load asks for page 3 again.
        mPage++;
        getDate(mPage);  //加载下一页

    }

    @Override
    public void onRefresh() {

        isRefresh = true;
        mPage = 1;

      getDate(mPage);  //重新加载第一页
    }

    //设置适配器
    private void setAdapter(){
        // The list is made only with the adapter that holds it, so a recreated view keeps the pair.
        if (adapter == null){
            mDateList = new ArrayList<>();
            adapter = new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                @Override
                public Object onCreateViewHolder() {
                    return new InvestManagerRecordViewHolder();
                }
            },mDateList);
        }

         refresh_InvestManager.setAdapter(adapter, lv_InvestManager);
    }

    //得到数据显示
    private void getDate(final int page){

        // A queue is obtained from RequestQueueBuilder on each call to getDate.
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        //发送网络请求
        StringRequest request = new StringRequest(Request.Method.POST, Default.INVESTMANAGEMENTLIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //操作数据
                if(isRefresh){
                    mDateList.clear();
                }
                JSONObject jsonObject;
                try {
                    // Throws JSONException when the body is not a JSON object; the catch below
                    // handles it and the finally block still runs.
                    jsonObject = new JSONObject(s);
                    Log.d("fragment",jsonObject.toString());

                    int status = jsonObject.getInt("status");
                    if (status==1){
                        JSONArray array=jsonObject.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject item = array.getJSONObject(i);
                            InvestManagementRecord record=new InvestManagementRecord();
                            // Each record fills its own fields from the item, so the JSON field
                            // names are handled in InvestManagementRecord.
                            record.fromJson(item);
                            mDateList.add(record);
                        }

                    }else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs whether parsing succeeded or failed: the rows are redrawn and both the
                    // load and refresh indicators are turned off.
                    adapter.notifyDataSetChanged();
                    refresh_InvestManager.setLoading(false);
                    refresh_InvestManager.setRefreshing(false);
                }


            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // getActivity returns null once the fragment is detached; returning early avoids
                // touching the page number, views and Toast without a context.
                if (getActivity() == null) {
                    return;
                }
                // Only a failed load-more undoes its page increment; a failed refresh keeps mPage
                // at 1.
                if (!isRefresh) {
                    mPage--;
                }
                refresh_InvestManager.setLoading(false);
                refresh_InvestManager.setRefreshing(false);
                Toast.makeText(getActivity(), "网络出错",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mMap = new HashMap<>();
                mMap.put("p",""+page);
                mMap.put("app_token",appToken);
                mMap.put("uid",""+userID);
                return mMap;
            }
        };
        //去发送网络请求
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position is used directly as an index into mDateList. Records whose status equals "竞标中"
        // get only a toast, and every other status opens the options dialog.
        if (!mDateList.get(position).getStatus().equals("竞标中")){
            AlertDialog.Builder alertdialog=new AlertDialog.Builder(getActivity());
            // The array order fixes the meaning of which below: 0 opens the detail page and 1
            // opens the contract.
            final String[] str_msg={"查看详情","查看电子合同"};
            alertdialog.setIcon(android.R.drawable.ic_dialog_info);
            alertdialog.setItems(str_msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case 0:
                            Toast.makeText(getActivity(),"查看详情",Toast.LENGTH_SHORT).show();
                            Intent intent =new Intent(getActivity(), PayBackDetailActivity.class);
                            // The record's id is passed as "payback_detailId"; position is final
                            // so the click listener can read the same row later.
                            intent.putExtra("payback_detailId", mDateList.get(position).getId());
                            startActivity(intent);
                            break;
                        case 1:
                            Intent hetongIntent =new Intent(getActivity(), HeTongActivity.class);
                            Log.d("fragment",mDateList.get(position).getmHeTongImgUrl());
                            // The record's contract image URL is passed under the extra key
                            // "hetong_imgUrl".
                            hetongIntent.putExtra("hetong_imgUrl",mDateList.get(position).getmHeTongImgUrl());
                            startActivity(hetongIntent);
                    }
                }
            });
            // The positive button only dismisses the dialog, without starting any activity.
            alertdialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertdialog.create().show();
        }else {
            Toast.makeText(getActivity(),"项目还在竞标中",Toast.LENGTH_SHORT).show();
        }


    }
}
