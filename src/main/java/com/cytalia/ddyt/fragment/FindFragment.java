/*
 * Shows the discovery tab: on first display, on each swipe and on each matching broadcast it asks
 * the server for the current user's summary, then rebuilds the image carousel and fills the bonus,
 * referral-count and points labels. onCreate builds the Volley queue and registers a broadcast
 * receiver that lives until onDestroy. onCreateView binds the views and posts the first refresh.
 * Every reply, whether success, failure or parse error, clears isRefreshing and hides the swipe
 * spinner. Taps on the bound rows and images open other activities through onClick.
 */
package com.cytalia.ddyt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.InviteFriendsActivity;
import com.cytalia.ddyt.activity.MarketActivity;
import com.cytalia.ddyt.activity.NewsActivity;
import com.cytalia.ddyt.activity.RecommendRewardActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.lunbo.Advertisements;
import com.cytalia.ddyt.util.Default;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh and click listener, so both kinds of callback funnel into
 * onRefresh and onClick below.
 */
public class FindFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    //控件
    private ImageView toolbar_back;
    private ImageView toolbar_item;
    private TextView toolbar_tv_title;

    private SwipeRefreshLayout scroll_find;
    private LinearLayout ll_lunboFirst;
    /**
     * Set in onCreateView and handed to each new carousel built in initLunBo.
     */
    private LayoutInflater lunboInflater;
    private TextView tv_find_bonus;
    private TextView tv_find_counts;
    private TextView tv_find_sum;
    //车掌柜
    private RelativeLayout rl_find_car;
    //兜兜头条
    private RelativeLayout rl_news;
    private ImageView ic_dd_invite;

    //兜兜超市
    private ImageView iv_dd_macket;
    //邀请好友
    private ImageView iv_invite;
    //推荐奖励
    private LinearLayout recommend_reward;
    private LinearLayout recommend_counts;
    /**
     * Inflated once and then reused when the view is recreated, so the same widgets come back;
     * initView still rebinds them and posts a new refresh each time.
     */
    private View mRootView;
    //兜兜展示
    private ImageView iv_dd_show;

    //轮播控件
    private Advertisements mAdvertisements;
    //网络请求
    RequestQueue mRequestQueue;
    //登录界面的sharePreferences对象
    private SharedPreferences mSharedPreferences;
    //是否正在刷新
    private boolean isRefreshing;

    //当前用户的ID
    private int userID;
    //变化广播的接收者
    private FindBroadcast receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is built before the receiver is registered, because any broadcast calls
        // onRefresh, which adds its request to this queue.
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        //动态的注册广播接收者
        receiver = new FindBroadcast();
        // The receiver is registered on the host activity in onCreate and unregistered in
        // onDestroy, so it outlives a recreated view. It calls onRefresh against whatever views
        // are bound at that moment.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Default.ACTION_CHANGE_FIND);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_find, container, false);

        initView(mRootView);
        //初始化轮播图的打气筒
        lunboInflater = getActivity().getLayoutInflater();
        return mRootView;
    }

    private void initView(View v) {
        // 初始化控件
        recommend_reward = (LinearLayout) v.findViewById(R.id.recommend_reward);
        recommend_counts = (LinearLayout) v.findViewById(R.id.recommend_counts);

        scroll_find = (SwipeRefreshLayout) v.findViewById(R.id.scroll_find);
        scroll_find.setColorSchemeResources(R.color.red_500);
        ll_lunboFirst = (LinearLayout) v.findViewById(R.id.ll_lunboFirst);

        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        //隐藏掉返回
        toolbar_back.setVisibility(View.GONE);
        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("发现");

        rl_find_car = (RelativeLayout) v.findViewById(R.id.rl_find_car);
        rl_news = (RelativeLayout) v.findViewById(R.id.rl_news);
        iv_dd_macket = (ImageView) v.findViewById(R.id.iv_dd_macket);
        iv_invite = (ImageView) v.findViewById(R.id.iv_invite);
        tv_find_sum = (TextView) v.findViewById(R.id.tv_find_sum);
        tv_find_bonus = (TextView) v.findViewById(R.id.tv_find_bonus);
        tv_find_counts = (TextView) v.findViewById(R.id.tv_find_counts);
        //初始化事件
        initEvent();

        // Posting defers the first load until after the current pass, once the view is in place.
        // Only the flag is raised here; the reply handlers clear it and call setRefreshing(false).
        scroll_find.post(new Runnable() {
            @Override
            public void run() {
                //在第一次进入的时候调用网络请求
                isRefreshing = true;
                onRefresh();
            }
        });
    }

    /**
     * 为每个控件添加事件
     */
    private void initEvent() {
        //跳转到兜兜头条的新闻页面
        rl_news.setOnClickListener(this);
        //跳转到超市页面
        iv_dd_macket.setOnClickListener(this);
        //跳转到邀请好友页面
        iv_invite.setOnClickListener(this);
        //刷新控件的监听事件
        scroll_find.setOnRefreshListener(this);
        //推荐奖励
        recommend_reward.setOnClickListener(this);
        //推荐人数排行榜
        recommend_counts.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onCreate on the same activity; without it the
        // activity keeps a receiver for a destroyed fragment and Android reports it as leaked.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        //初始化sharePreference
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //获取当前用户的id
        userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);

        String url;
        // 0 is getInt's default for a missing key and is treated as no user, so the query ends in
        // an empty uid, as in FIND_INFO + "?uid=". User 42 gives "?uid=42" instead.
        if (userID == 0) {
            url = Default.FIND_INFO + "?uid=";
        } else {
            url = Default.FIND_INFO + "?uid=" + userID;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply can arrive after the fragment has detached. Without an activity there is
                // no context for a Toast, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                //处理返回的JSON对象
                try {
                    int status = jsonObject.getInt("status");
                    // Only status 1 counts as success. Any other status shows the server's
                    // "message" text instead.
                    if (status == 1) {
                        //停止刷新
                        if (isRefreshing) {
                            isRefreshing = false;
                            scroll_find.setRefreshing(false);
                        }

                        //获取轮播的数组
                        JSONArray slider_data = jsonObject.getJSONArray("slider_data");
                        //处理轮播图数据
                        initLunBo(lunboInflater, slider_data);
                        //刷新邀请页面数据
                        String tuijianmoeny = jsonObject.getString("tuijianmoeny");
                        String tuijianrenshu = jsonObject.getString("tuijianrenshu");
                        String qiandaojifen = jsonObject.getString("qiandaojifen");
                        // An empty string shows as zero with the unit, so "" becomes "0元" and
                        // "12.5" becomes "12.5元"; the count and the points follow the same rule.
                        if (!TextUtils.isEmpty(tuijianmoeny))
                            tv_find_bonus.setText(tuijianmoeny + "元");
                        else
                            tv_find_bonus.setText("0元");

                        if (!TextUtils.isEmpty(tuijianrenshu))
                            tv_find_counts.setText(tuijianrenshu + "人");
                        else
                            tv_find_counts.setText("0人");

                        if (!TextUtils.isEmpty(qiandaojifen))
                            tv_find_sum.setText(qiandaojifen + "分");
                        else
                            tv_find_sum.setText("0分");
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs for success, for a status other than 1 and for a parse failure alike,
                    // so the spinner never stays on after a reply.
                    isRefreshing = false;
                    scroll_find.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Uses the same detach check as the success path. On any network or server error
                // the spinner stops and a fixed message is shown.
                if (getActivity() == null) {
                    return;
                }
                isRefreshing = false;
                scroll_find.setRefreshing(false);
                Toast.makeText(getActivity(), "服务器出错", Toast.LENGTH_SHORT).show();
            }
        });

        //添加到队列
        mRequestQueue.add(request);
    }

    /**
     * @param lunboInflater
     * @param slider_data   处理返回的轮播图数据
     */
    private void initLunBo(LayoutInflater lunboInflater, JSONArray slider_data) {
        // A new carousel is built from each response's slider_data and replaces the one in
        // ll_lunboFirst.
        mAdvertisements = new Advertisements(getActivity(), true, lunboInflater, 3000);
        ll_lunboFirst.removeAllViews();
        ll_lunboFirst.addView(mAdvertisements.initView(slider_data));
    }

    @Override
    public void onClick(View v) {
        // Each case starts its activity with a plain explicit Intent, with no extras and no result
        // request.
        switch (v.getId()) {
            case R.id.rl_news:
                //兜兜头条
                Intent newsIntent = new Intent(getActivity(), NewsActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.iv_dd_macket:
                Intent marketIntent = new Intent(getActivity(), MarketActivity.class);
                startActivity(marketIntent);
                break;
            case R.id.iv_invite:
                Intent inviteIntent = new Intent(getActivity(), InviteFriendsActivity.class);
                startActivity(inviteIntent);
                break;
            //推荐奖励
            case R.id.recommend_counts:
                Intent counts = new Intent(getActivity(), RecommendRewardActivity.class);
                startActivity(counts);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动分享
     *
     * @param context
     */
    private void showShare(Context context, String platformToShare, boolean showContentEdit) {
        // Builds a ShareSDK one-key share with a fixed title, text, image and links. When
        // showContentEdit is false the share runs silently, with no edit step. A null
        // platformToShare leaves the platform unset, so the user picks one in the dialog.
        OnekeyShare oks = new OnekeyShare();
        //是否直接分享
        oks.setSilent(!showContentEdit);

        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        //设置分享界面主题
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //授权时禁用SSO
        oks.disableSSOWhenAuthorize();

        oks.setTitle("欢迎使用兜兜有糖");
        //标题的链接
        oks.setTitleUrl("http://www.baidu.com");

        // text是分享文本，所有平台都需要这个字段
        oks.setText("兜兜有糖文本");

        //imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl("http://99touxiang.com/public/upload/nvsheng/125/27-011820_433.jpg");

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.baidu.com");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("兜兜有糖");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://mob.com");

        // venueName是分享社区名称，仅在Foursquare使用
        oks.setVenueName("ShareSDK");
        // venueDescription是分享社区描述，仅在Foursquare使用
        oks.setVenueDescription("This is a beautiful place!");
        oks.show(context);
    }

    /**
     * Registered in onCreate for ACTION_CHANGE_FIND. Each matching broadcast reloads the whole tab
     * through onRefresh, the same path a swipe takes, but it does not set isRefreshing first.
     */
    private class FindBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新页面
            onRefresh();
        }
    }
}
