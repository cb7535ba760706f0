/*
 * Lists the investment records of one project, in pages, under a header view. The project id and
 * an entry tag come from the host activity's intent. onRefresh resets to page 1 and onLoad moves
 * to the next page; both go through initDate. initDate sends a GET to one of two endpoints, chosen
 * by the tag, and parses the reply into mDateList. Depending on isRefresh, the reply either
 * replaces the list or is appended to it. The adapter shares that list, and each response ends by
 * notifying the adapter and clearing both progress indicators.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.InvestRecords;
import com.cytalia.ddyt.entity.ui.InvestRecordsViewHolder;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录界面
 */

public class InvestRecordsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private RefreshLayout rflayout_InvestRecords;  //刷新控件
private ListView lv_InvestRecords;  //listview
    private View mListViewHead;  //头部页面
    private Toolbar mToolbar;
    private InvestRecordsViewHolder mViewHolder;
    private View  rootView ;
    private RequestQueue mRequestQueue;  //网络请求队列
    private  String mId;  //项目id
    /**
     * Created with the fragment, not the view, so the rows survive when onCreateView runs again;
     * the adapter and both response callbacks work on this one instance.
     */
    private ArrayList<InvestRecords> mDateList = new ArrayList<>();  //存取界面数据
    private  BaseArrayAdapter<InvestRecords,InvestRecordsViewHolder> mAdapter;  //适配器
    /**
     * 1 after a refresh; each load-more adds one, so the first load after a refresh asks for page
     * 2.
     */
    private int pageCount = 1;  //页码
    /**
     * Read inside the response callbacks when the reply arrives, so it reflects the most recent
     * onRefresh or onLoad call.
     */
    private boolean isRefresh;  //判断是刷新还是加载更多

/**
 * 0 when the intent has no "mTag" extra; only the value 4 selects the second endpoint in initDate.
 */
private int mTag;  //判断进入页面的方式，决定请求哪个接口
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The intent belongs to the host activity, so mTag and mId are the extras the activity was
        // started with.
        Intent detailIntent = getActivity().getIntent();  //得到进入页面的方式

        mTag=  detailIntent.getIntExtra("mTag", 0);
        mId = detailIntent.getStringExtra("mId");  //得到项目id

        //创建网络请求队列
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();


       // The root view is inflated once per fragment instance and handed back on later calls, so
       // its list keeps any header already added.
       if(rootView == null){
           rootView = inflater.inflate(R.layout.fragment_invest_records,container,false);
       }
        // Inflated with a null parent, so layout parameters from the header's root element are not
        // applied.
        mListViewHead = inflater.inflate(R.layout.listview_head_investrecords,null);//listview的头部布局
        // initView itself triggers the first onRefresh, before initEvent registers the listeners;
        // that first request is made by a direct call, not through the listener.
        initView(rootView);
        initEvent();

        return rootView;
    }

    // 控件初始化
    private void initView(View v) {
setHasOptionsMenu(true);  //  菜单选项
        mToolbar = (Toolbar)v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("投资记录");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rflayout_InvestRecords = (RefreshLayout)v.findViewById(R.id.rflayout_InvestRecords);
        lv_InvestRecords = (ListView)v.findViewById(R.id.lv_InvestRecords);
        lv_InvestRecords.setDividerHeight(0);
        rflayout_InvestRecords.setColorSchemeResources(R.color.orange_500);
        rflayout_InvestRecords.setBackgroundColor(getResources().getColor(R.color.gray_200));
        // Posted so that the indicator is switched on after the current UI pass, once the layout
        // is attached.
        rflayout_InvestRecords.post(new Runnable() {

            @Override
            public void run() {
                rflayout_InvestRecords.setRefreshing(true); //做刷新动作

            }
        });
        // The adapter must exist before onRefresh, because every response callback calls
        // mAdapter.notifyDataSetChanged.
        addAdapter();
        onRefresh();
    }

    /**
     * 初始化数据 向服务器发送请求
     */
    private void initDate(int page) {

        StringBuilder builder = new StringBuilder();
        // Example: with page 2 and mId "15", the URL is the base address followed by
        // "?p=2&bid=15". A null mId is appended as the text "null".
        builder.append(Default.mCompauInvestRecords).append("?" + "p=").append(page) .append("&" + "bid=") .append(mId);
        Log.d("fragment", builder.toString());
        JsonObjectRequest recordsRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    Log.d("fragment",jsonObject.toString());

                    //如果是刷新，就先将列表中的所有内容清空
                    if (isRefresh) {
                        mDateList.clear();
                        rflayout_InvestRecords.recoveryLoad();
                    }


                    int status = jsonObject.getInt("status");

                    // Only status 1 is parsed as data. Any other status ends the load state and
                    // shows the server's "message" text.
                    if(status == 1){

                        JSONArray array = jsonObject.getJSONArray("data");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                        for (int i=0;i<array.length();i++){

                            JSONObject  item = array.getJSONObject(i);
                            String mAdd_time = item.getString("add_time");
                            String mUser_name = item.getString("user_name");
                            String mInvestor_capital=item.getString("investor_capital");
                            int mIs_auto=item.getInt("is_auto");
                            // The third constructor argument is 0 for every row.
                            InvestRecords records=new InvestRecords(mAdd_time,mUser_name,0,mInvestor_capital,mIs_auto);
                            mDateList.add(records);

                        }
                    }else {
                        rflayout_InvestRecords.onLoadFinish();  //没有加载到数据，要恢复加载按钮的状态
                        Toast.makeText(getActivity(), jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    mAdapter.notifyDataSetChanged();
                    rflayout_InvestRecords.setRefreshing(false);
                    rflayout_InvestRecords.setLoading(false);
                }
            }
        } , new CommonErrorListener(getActivity()));
        //另一个接口的数据请求
        StringBuilder debentureBuilder = new StringBuilder();
        // Built from the pageCount field; both callers pass pageCount as page, so this URL carries
        // the same page number as the one above.
        debentureBuilder.append(Default.mDebentureDebDetail).append("?" + "p=").append(pageCount) .append("&" + "bid=") .append(mId);
        JsonObjectRequest debentureRequest = new JsonObjectRequest(Request.Method.GET, debentureBuilder.toString(), null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    //如果是刷新，就先将列表中的所有内容清空
                    if (isRefresh) {
                        mDateList.clear();

                    }


                    int status = jsonObject.getInt("status");

                    if(status == 1){
                        // This endpoint returns its rows under "investlog" and names the user
                        // field "investor_uname". They are mapped into the same InvestRecords
                        // shape as the other endpoint.
                        JSONArray array = jsonObject.getJSONArray("investlog");
                        for (int i=0;i<array.length();i++){

                            JSONObject  item = array.getJSONObject(i);
                           String mAdd_time = item.getString("add_time");
                            String mUser_name = item.getString("investor_uname");
                            String mInvestor_capital=item.getString("investor_capital");
                            int mIs_auto=item.getInt("is_auto");
                            InvestRecords records=new InvestRecords(mAdd_time,mUser_name,0,mInvestor_capital,mIs_auto);
                            mDateList.add(records);
                        }
                    }else {

                        Toast.makeText(getActivity(), jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    mAdapter.notifyDataSetChanged();
                    rflayout_InvestRecords.setRefreshing(false);
                    rflayout_InvestRecords.setLoading(false);
                }
            }
        } , new CommonErrorListener(getActivity()));
        // Both requests are built on every call, but only one is queued: tag 4 uses the second
        // endpoint, and any other tag, including the default 0, uses the first.
        if (mTag ==4){
            mRequestQueue.add(debentureRequest);
        }else {
            mRequestQueue.add(recordsRequest);
        }

    }


    //添加adapter 相当于填充listView
    private void addAdapter(){
        // The adapter wraps mDateList itself, so clearing or appending in the callbacks followed
        // by notifyDataSetChanged updates the rows shown.
        mAdapter = new BaseArrayAdapter<InvestRecords,InvestRecordsViewHolder>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
            @Override
            public Object onCreateViewHolder() {
                return new InvestRecordsViewHolder();
            }
        }, mDateList);
        // The header is added before the adapter is set, and only to a list that has none yet: the
        // kept root view brings back its list with the first header. On older Android versions
        // addHeaderView throws once an adapter is attached.
        if (lv_InvestRecords.getHeaderViewsCount() == 0) {
            lv_InvestRecords.addHeaderView(mListViewHead);
        }
        rflayout_InvestRecords.setAdapter(mAdapter,lv_InvestRecords);

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        rflayout_InvestRecords.setOnLoadListener(this);
        rflayout_InvestRecords.setOnRefreshListener(this);

    }

    /**
     * 加载更多
     *
     *
     */

    @Override
    public void onLoad() {
        // Marks the reply as an append, then asks for the page after the current one.
        isRefresh = false;
        pageCount ++;
        initDate(pageCount);

    }

    /**
     * 向服务器发送 刷新数据的网络请求 获取后台数据
     *
     *
     */
    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and flags the reply to replace the current rows.
        isRefresh = true;
        pageCount = 1;
        initDate(pageCount);
    }

}
