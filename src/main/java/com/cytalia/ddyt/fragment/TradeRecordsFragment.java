/*
 * Lists the user's transaction records with pull-to-refresh and load-more paging. The records are
 * filtered by a date range and a type chosen in two grids inside a list header that can be shown
 * or hidden. onCreateView wires the views. initDate then reads the stored credentials, builds the
 * adapter and the shared success and error listeners, and starts a refresh; initEvent attaches the
 * refresh, load and row-click listeners. Every fetch goes through getRecordsRequest, and the
 * shared listener uses mIsRefresh to decide whether to replace or append rows while mPage tracks
 * the page last asked for. The toolbar menu item adds or removes the filter header, and
 * mHasShowScreen records which, so that row clicks can offset positions.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cytalia.ddyt.adapter.TradeGridViewAdapter;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.TradeRecords;
import com.cytalia.ddyt.entity.ui.TradeRecordsViewHolder;
import com.cytalia.ddyt.ui.MyGridView_ScrollView;
import com.cytalia.ddyt.ui.RefreshLayout;
import com.cytalia.ddyt.util.Default;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,AdapterView.OnItemClickListener{


    private Context context;
    /**
     * Date grid labels. Grid position p is sent as time p+1, so the first entry sends 1 and the
     * fourth sends 4.
     */
    private String[] mDate=new String[]{"全部","最近七天","1个月","3个月"};
    /**
     * Type grid labels, sent as type position+1. For example, the entry at index 2 sends type 3.
     */
    private String[] mStyle=new String[]{"全部","充值","提现","投资","收益","回收本金","其他"};
    private TradeGridViewAdapter mDateGridAdapter;
    private TradeGridViewAdapter mTypeGridAdapter;
    private MyGridView_ScrollView gr_TradeDate;
    private MyGridView_ScrollView gr_TradeType;

    private RefreshLayout rflayout_TradeRecords;
    private ListView lv_tradeRecords;

    private Toolbar mToolBar;
    private View rootView;
    private View mView_headView;
    private View mView_Dialog;

    // 当前隐藏或显示分类
    private boolean mHasShowScreen;
    /**
     * Records behind mAdapter. A successful refresh clears it first; a load-more appends to it.
     */
    private ArrayList<TradeRecords> mDateList;
    private BaseArrayAdapter<TradeRecords, TradeRecordsViewHolder> mAdapter;

    // 当前选中日期和类型
    private int mSelectDate=1;
    /**
     * Both selections start at 1, the first grid entry. Swipe refresh and load-more send whatever
     * is selected at the time.
     */
    private int mSelectType=1;


    /**
     * The page last requested: onRefresh sets it to 1, onLoad adds one, and a failed load-more
     * subtracts one again.
     */
    private int mPage=1;

    private TradeRecordsViewHolder viewHolder;
    private Response.ErrorListener mErrorListener;
    private RequestQueue mRequestQueue;
    private Response.Listener<String> mRecordsListener;
    private int mUserId;
    private String mAppToken;
    /**
     * Set by whichever of onRefresh or onLoad queued a request most recently. The shared listeners
     * read it when a response arrives, not when the request was made.
     */
    private boolean mIsRefresh;
    private AlertDialog.Builder builder;

    private LayoutInflater inflater;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first removes items already in the menu, so only this menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.mall, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.settings:
                // Adding the header puts it at list position 0, so every record row moves down one
                // position; onItemClick uses this flag to undo the shift.
                if (mHasShowScreen){
                    lv_tradeRecords.removeHeaderView(mView_headView);
                    mHasShowScreen=false;
                }else {
                    lv_tradeRecords.addHeaderView(mView_headView);
                    mHasShowScreen=true;
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view tree is inflated only on the first call, so a recreated view reuses the same
        // list, header and adapter.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_trade_records, container, false);
        // The grid adapters built in addDateForGridView receive this application context, not the
        // activity.
        context=getActivity().getApplicationContext();
        this.inflater=inflater;

        // 初始化控件，设置监听
        initView(rootView,inflater);
        // 从本地获取当前用户数据
        initDate();
        // 初始化事件
        initEvent();

        return rootView;
    }

    // 初始化事件
    private void initEvent() {

        // 设置下拉刷新监听
        rflayout_TradeRecords.setOnLoadListener(this);
        rflayout_TradeRecords.setOnRefreshListener(this);
        // 设置记录点击监听
        lv_tradeRecords.setOnItemClickListener(this);

    }

    // 初始化控件，设置监听
    private void initView(View view,LayoutInflater inflater){
        // Without this, the host never calls onCreateOptionsMenu or onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
        mToolBar=(Toolbar)view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolBar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("交易记录");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        rflayout_TradeRecords=(RefreshLayout)view.findViewById(R.id.rflayout_TradeRecords);
        lv_tradeRecords=(ListView)view.findViewById(R.id.lv_tradeRecords);


        // The header is made once, so a recreated view keeps the header the list may still show.
        if (mView_headView==null){
            // 设置不加载头
            mView_headView=inflater.inflate(R.layout.listview_head_traderecords,null);
            // 设置隐藏
            mHasShowScreen=false;
        }



        rflayout_TradeRecords.setColorSchemeResources(R.color.red_500);
        rflayout_TradeRecords.setBackgroundColor(getResources().getColor(R.color.gray_100));


        // The grids are looked up in the header view, not the root, so they exist and can be
        // filled even while the header is not attached.
        gr_TradeDate=(MyGridView_ScrollView) mView_headView.findViewById(R.id.gv_Trade_First);
        gr_TradeType=(MyGridView_ScrollView)mView_headView.findViewById(R.id.gv_Trade_Second);


        addDateForGridView(context);
    }



    /**
     * 自动刷新
     */
    private void refreshByAuto() {

        // Always uses type 1 and time 1, the first entry of each grid, whatever is currently
        // selected.
        refreshByAuto(1,1);
    }
    private void refreshByAuto(final int type,final int time) {


        // Posted so the spinner is set after the current layout pass; the request itself is queued
        // right away below.
        rflayout_TradeRecords.post(new Runnable() {
            @Override
            public void run() {
                rflayout_TradeRecords.setRefreshing(true);
            }
        });

        Log.i("fragment","自动："+type+","+time);
        // Goes through onRefresh, so the page resets to 1 and the response replaces the rows.
        onRefresh(type,time);

    }


    // 从本地获取当前用户数据,即获取userId和AppToken
    private void initDate(){
        // With nothing stored, the id falls back to 0 and the token to null; both are sent as they
        // are in the POST parameters.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mUserId = preferences.getInt("com.cytalia.oldranch.currentId",0);
        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken",null);
        // The list is made only with the adapter that holds it, so a recreated view keeps the pair.
        if (mAdapter==null){
            mDateList=new ArrayList<>();
            mAdapter = new BaseArrayAdapter<TradeRecords, TradeRecordsViewHolder>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                @Override
                public Object onCreateViewHolder() {
                    return new TradeRecordsViewHolder();
                }
            },mDateList);
            rflayout_TradeRecords.setAdapter(mAdapter,lv_tradeRecords);
        }
        // A queue is obtained each time initDate runs, and every later request from this fragment
        // goes to it.
        mRequestQueue= RequestQueueBuilder.getInstance(getActivity()).build();
        mErrorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The fragment may have left its activity by the time the error arrives; the toast
                // below needs a context.
                if (getActivity()==null){
                    return;
                }
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (!mIsRefresh){
                    mPage--;
                }
                rflayout_TradeRecords.setRefreshing(false);
                rflayout_TradeRecords.setLoading(false);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        };

        mRecordsListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String res=new String(s.getBytes("utf-8"),"utf-8");
                    JSONObject json=new JSONObject(res);
                    Log.d("fragment", json.toString());
                    // Status 1 carries the records under "list". Any other status shows the
                    // server's message and leaves the existing rows untouched.
                    if (json.getInt("status")==1){
                        JSONArray array = json.getJSONArray("list");

                        // Clearing only after a successful status means a failed refresh keeps the
                        // rows already shown.
                        if (mIsRefresh){
                            mDateList.clear();
                        }

                        for (int i=0;i<array.length();i++){

                            // Each element is parsed by the TradeRecords constructor. A
                            // JSONException here stops the loop, and the rows added so far are
                            // kept.
                            TradeRecords tradeRecords=new TradeRecords(array.getJSONObject(i));

                            mDateList.add(tradeRecords);
                        }
                    }else{
                        Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    // Both spinners are stopped on every outcome handled here, including a non-1
                    // status or unparseable JSON. Network errors go to mErrorListener, which stops them too.
                    mAdapter.notifyDataSetChanged();
                    rflayout_TradeRecords.setRefreshing(false);
                    rflayout_TradeRecords.setLoading(false);
                }
            }
        };


        refreshByAuto();
    }

    /**
     * Builds the POST that every refresh and load uses, with parameters sent as a form body. For
     * example, type 3, time 2 and page 4 send type=3, time=2, p=4 along with the current uid and
     * app_token.
     */
    public Request getRecordsRequest(final int type,final int time,final int page){
        Log.i("fragment","获取："+type+","+time);
        return new StringRequest(Request.Method.POST, Default.TRANSACTION_RECORDS, mRecordsListener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", "" + mUserId);
                map.put("app_token", mAppToken);
                map.put("type", ""+type);
                map.put("time", ""+time);
                map.put("p", ""+page);
                return map;
            }
        };
    }
    // 为分类添加数据
    private void addDateForGridView(Context context) {
        // Labels are added in array order, so a grid position equals its array index; the click
        // handlers below rely on this when they add one.
        mDateGridAdapter = new TradeGridViewAdapter(context);
        for (String str : mDate) {
            mDateGridAdapter.addDate(str);
        }
        gr_TradeDate.setAdapter(mDateGridAdapter);

        mTypeGridAdapter=new TradeGridViewAdapter(context);
        for (String str:mStyle){
            mTypeGridAdapter.addDate(str);
        }
        gr_TradeType.setAdapter(mTypeGridAdapter);

        setGridViewListen();
    }

    @Override
    public void onLoad() {

        Log.i("fragment","加载："+mSelectType+","+mSelectDate);
        // Load-more keeps the current filter, so the next page matches the rows already shown.
        onLoad(mSelectType,mSelectDate);

    }
    public void onLoad(int type, int time){
        // The page is incremented before the request; mErrorListener rolls it back if the request fails.
        mPage++;
        // Tells the shared listeners to append rows and to hand the page back if the request
        // fails.
        mIsRefresh=false;
        mRequestQueue.add(getRecordsRequest(type,time,mPage));
    }
    @Override
    public void onRefresh() {

        Log.i("fragment","刷新："+mSelectType+","+mSelectDate);
        onRefresh(mSelectType,mSelectDate);

    }

    /**
     * Marks the response as a replacement and always asks for page 1, which resets paging for the
     * new filter.
     */
    private void onRefresh(int type,int time){

            mIsRefresh=true;
            // 刷新后从第一页重新分页
            mPage=1;

            mRequestQueue.add(getRecordsRequest(type,time,1));



    }



    private void setGridViewListen(){
        // 设置GRidView单项点击事件
        gr_TradeDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid positions count from 0 and time codes from 1. For example, tapping the
                // third date entry (position 2) sends time 3 with the current type.
                mSelectDate=position+1;

                refreshByAuto(mSelectType,mSelectDate);

                mDateGridAdapter.setSeclection(position);
                mDateGridAdapter.notifyDataSetChanged();

            }
        });
        gr_TradeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same mapping for the type: position 4 sends type 5 with the current date
                // selection.
                mSelectType=position+1;

                refreshByAuto(mSelectType,mSelectDate);
                mTypeGridAdapter.setSeclection(position);
                mTypeGridAdapter.notifyDataSetChanged();
            }
        });

    }



    /**
     * 创建一个自定义布局的对话框对象
     * @return 返回一个AlertDialog对象
     */
    private AlertDialog createDetailDialog(TradeRecords tradeRecords){
        // A fresh dialog view is inflated on every tap with no parent, because the dialog supplies
        // the container.
        mView_Dialog = inflater.inflate(R.layout.dialogview_traddeatails, null);
        TextView infoTv = (TextView) mView_Dialog.findViewById(R.id.tv_trade_info);
        TextView numTv = (TextView) mView_Dialog.findViewById(R.id.tv_trade_num);
        TextView typeTv = (TextView) mView_Dialog.findViewById(R.id.tv_trade_type);
        TextView targetTv = (TextView) mView_Dialog.findViewById(R.id.tv_target_user_name);

        infoTv.setText(tradeRecords.getmTradeContent());
        // Concatenation turns the id into text; if the id is numeric, setText(int) would instead
        // treat it as a string resource id.
        numTv.setText(""+tradeRecords.getmTradeID());
        typeTv.setText(tradeRecords.getmTradeStyle());
        targetTv.setText(tradeRecords.getmTargetUserName());


        // Uses the framework AlertDialog with the device-default light theme.
        builder=new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("交易详情");
        builder.setView(mView_Dialog);
        {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mHasShowScreen){
            // With the filter header shown, position 0 is the header, so record i sits at position
            // i + 1. The header row itself holds no record.
            if (position>0){
                createDetailDialog(mDateList.get(position-1)).show();
            }
        }else{
            // Without the header, list positions map one-to-one onto mDateList indices.
            createDetailDialog(mDateList.get(position)).show();
        }

    }
}
