/*
 * Shows the signed-in user's site messages in a list and opens a dialog with a message's body when
 * its row is tapped. The request queue is built in onCreate. onCreateView then wires the back
 * button, the list and the adapter through initView. After that, initData reads the stored user id
 * and token and queues a GET for page 1. The JSON response is parsed into entities that are
 * appended to mList, the list the adapter wraps. initView must run before initData because the
 * response callback notifies the adapter that setAdapter creates.
 */
package com.cytalia.ddyt.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.adapter.BaseArrayAdapter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.SiteNewsEntity;
import com.cytalia.ddyt.entity.ui.SiteNewsHolder;
import com.cytalia.ddyt.util.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteNewsFragment extends Fragment {

    private ListView lv_sitenews;
    private int userID;
    private String appToken;
    /**
     * Rows behind the adapter: the response callback appends parsed messages here, and row clicks
     * read them back by position.
     */
    private List<SiteNewsEntity> mList;
    private BaseArrayAdapter<SiteNewsEntity, SiteNewsHolder> adapter;
    RequestQueue mrequestQueue;

    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建网络请求队列
        mrequestQueue=RequestQueueBuilder.getInstance(getActivity()).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes from the XML are not applied; the host
        // attaches the returned view itself.
        View mRootView=inflater.inflate(R.layout.fragment_site_news,null,false);
        initView(mRootView);
        //获取getDefaultSharedPreferences数据，获取存储的个人id和apptoken
        initData();


        return mRootView;
    }



    private void initView(View v){
        ImageView toolbar_back=(ImageView)v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 监听退出
                getActivity().finish();

            }
        });

        TextView title=(TextView)v.findViewById(R.id.toolbar_tv_title);
        title.setText("站内消息");
        lv_sitenews=(ListView)v.findViewById(R.id.lv_sitenews);
        // 设置行点击事件
        lv_sitenews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                // The list has no header view, so the tapped position is the index into mList.
                builder.setMessage(mList.get(position).getMsg());
                builder.setTitle("消息详情");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // 设置分割线高度
        lv_sitenews.setDividerHeight(6);
        setAdapter();
    }

    /**
     * Creates the adapter over a new list and attaches it to the list view, or, if an adapter
     * already exists, only asks it to redraw.
     */
    private void setAdapter(){
        mList=new ArrayList<>();

        if (adapter==null){
            adapter=new BaseArrayAdapter<>(getActivity(), new BaseArrayAdapter.OnCreateViewHolderListener() {
                @Override
                public Object onCreateViewHolder() {
                    return new SiteNewsHolder();
                }
            },mList);
            lv_sitenews.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

    }

    private void initData(){
        mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With nothing stored, the id falls back to 0 and the token to null. String concatenation
        // then puts "0" and "null" into the URL.
        userID=mSharedPreferences.getInt("com.cytalia.oldranch.currentId",0);
        appToken=mSharedPreferences.getString("com.cytalia.oldranch.currentAppToken",null);



        // All parameters go in the query string, and only page 1 is requested. For example, uid 12
        // with token abc gives SITE_NEWS?uid=12&app_token=abc&p=1.
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET,
                Default.SITE_NEWS+"?uid="+userID+"&app_token="+appToken+"&p=1",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The response can arrive after the fragment has left its activity.
                        // getActivity() is then null, and the Toast below would have no context.
                        if (getActivity() == null) {
                            return;
                        }
                        jsonObject.toString();
                        try {

                            int status=jsonObject.getInt("status");
                            String message=jsonObject.getString("message");
                            // Status 1 carries the message array under "list". Any other status
                            // shows the server's message text as a toast instead.
                            if (status==1){
                                //若状态码为1即成功就获取json数据array
                                JSONArray array=jsonObject.getJSONArray("list");

                                for (int i=0;i<array.length();i++){
                                    JSONObject object=array.getJSONObject(i);


                                    // All six fields are read with getString. A missing key throws
                                    // JSONException, which ends the loop and keeps the entries
                                    // added before it.
                                    SiteNewsEntity entity = new SiteNewsEntity(object.getString("uid"),
                                            object.getString("title"),object.getString("msg"),
                                            object.getString("send_time"),object.getString("mid"),
                                            object.getString("msg_status"));

                                    mList.add(entity);

                                }

                            }else {
                                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }finally {
                            // Runs on success, on a non-1 status and on a parse failure, so any
                            // rows appended before an exception are still shown.
                            adapter.notifyDataSetChanged();
                        }
                    }
                },new CommonErrorListener(getActivity()));
        // 请求该请求
        mrequestQueue.add(request);
    }




}
