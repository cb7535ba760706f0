/*
 * Home tab: it shows the recommended product's rate and term, an image carousel and a scrolling
 * notice, all taken from one first-page request. onCreateView inflates the layout once and keeps
 * it in rootView. It then builds the request queue and calls findView, which binds the views and
 * posts the first getDate call. A pull-to-refresh runs getDate through onRefresh. getDate and
 * onRefresh share the isRefreshing flag, which is set before each load and cleared when a response
 * is parsed. After each parsed first-page response, checkVersion asks the update endpoint about
 * the installed version and may offer a dialog that opens the download link in a browser.
 */
package com.cytalia.ddyt.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.HeadNewsActivity;
import com.cytalia.ddyt.activity.MyCurrentTreasureActivity;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.lunbo.Advertisements;
import com.cytalia.ddyt.lunbo.RequestManager;
import com.cytalia.ddyt.ui.CircleProgressBar;
import com.cytalia.ddyt.ui.MarqueeText;
import com.cytalia.ddyt.util.Default;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_first extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tv_GotoFlexible;//现金宝详情
    private TextView tv_rate;//最新利率
    private TextView tv_earnings;//年化收益
    private TextView tv_rise;//封存期限
    private ImageView toolbar_back;
    private ImageView toolbar_item;
    private TextView toolbar_tv_title;
    private TextView tv_MainNumber;
    private TextView tv_planMoney;
    private CircleProgressBar mProgressBar;
    private TextView tv_limitdays;
    private TextView tv_max;
    private TextView tv_flexibleDate;
    private TextView mJoinNumTv;
    private TextView mCumulativeInvestTv;
    private TextView mInvestNameTv;
    private ImageView iv_loading;
    /**
     * Frame animation taken from iv_loading's background; it runs while the first-page request is
     * pending and is stopped by every parsed response.
     */
    private AnimationDrawable animationDrawable;
    private TextView hideTextView;
    private SharedPreferences mSharedPreferences;

    private RequestQueue mRequestQueue;
    private SwipeRefreshLayout refresh_head;
    /**
     * Set to true just before each getDate call and cleared when the response is handled, so the
     * swipe indicator is stopped on success.
     */
    private boolean isRefreshing;

    private LinearLayout ll_lunboFirst;
    /**
     * Inflater passed to the carousel in initLunBo; onCreateView replaces the fragment's inflater
     * here with the activity's.
     */
    private LayoutInflater inflaterLunbo;
    Advertisements mAdvertisements;
    private MarqueeText advertise_text;
    private TextView news_marquee;
    private View rootView;
    private int width;
    private View mInviteFriendsLayout;
    /**
     * Holds the id of the recommended product from the latest successful first-page response.
     */
    private int mId;//活期宝详情id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept across view re-creations, so later calls reuse the same
        // views and listeners instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_first, null);
        }
        // A queue is obtained on every onCreateView from RequestQueueBuilder; getDate and
        // checkVersion both add to this field.
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        RequestManager.init(getActivity());
        inflaterLunbo = inflater;
        inflaterLunbo = getActivity().getLayoutInflater();
        findView(rootView);
        return rootView;
    }


    /**
     * Sends the app version as the banben query parameter and only acts on resultCode 2; other
     * codes, or a response missing a key, leave the screen unchanged.
     */
    private void checkVersion() {
        String url = Default.UPDATE_VERSION + "?banben=" + getVersion();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int resultCode = jsonObject.getInt("resultCode");
                            // 2 means a newer version is available
                            if (resultCode == 2) {
                                String message = jsonObject.getString("message");
                                // Held final so the positive-button listener can pass it to
                                // updateVersion when the user accepts.
                                final String urls = jsonObject.getString("urls");
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("更新提示").setMessage(message);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateVersion(urls);
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new CommonErrorListener(getActivity())
        );
        mRequestQueue.add(request);
    }

    /**
     * Opens the update link with ACTION_VIEW in a browsable activity; FLAG_ACTIVITY_NEW_TASK
     * starts it in its own task.
     */
    private void updateVersion(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));

        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /***
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersion() {
        // Stays empty when the package lookup throws, so the update query then carries an empty
        // banben value.
        String str = "";
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            // Dots are removed so the version becomes a digit string; for example versionName
            // "2.1.0" is sent as "210".
            str = packageInfo.versionName.replace(".", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void findView(View v) {
        // Required so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        ll_lunboFirst = (LinearLayout) v.findViewById(R.id.ll_lunboFirst);//轮播图
        tv_GotoFlexible = (TextView) v.findViewById(R.id.tv_GotoFlexible);//现金宝详情
        tv_rate = (TextView) v.findViewById(R.id.tv_rate);
        tv_earnings = (TextView) v.findViewById(R.id.tv_earnings);
        tv_rise = (TextView) v.findViewById(R.id.tv_rise);
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        // The cast assumes the layout gives iv_loading an AnimationDrawable background; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        advertise_text = (MarqueeText) v.findViewById(R.id.advertise_text);
        mInviteFriendsLayout = v.findViewById(R.id.layout_invite_friends);

        iv_loading.setVisibility(View.VISIBLE);
        animationDrawable.start();
        refresh_head = (SwipeRefreshLayout) v.findViewById(R.id.refresh_head);
        refresh_head.setColorSchemeResources(R.color.red_500);
        // Posting runs the first load from the UI thread's message queue after findView and
        // initView have finished, so every listener and view field is set before the response can
        // arrive.
        refresh_head.post(new Runnable() {

            @Override
            public void run() {
                isRefreshing = true;
                getDate();
            }
        });
        // Runs after the views above are bound, because it dereferences them to hide toolbar icons
        // and register the click and refresh listeners.
        initEvent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the host or by other fragments, so only
        // menu_noselect's items appear.
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);
    }

    /**
     * Reads the saved app token from default shared preferences and appends it as app_token; with
     * no saved token the parameter is sent empty.
     */
    private void getDate() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String appToken = mSharedPreferences.getString("com.cytalia.oldranch.currentAppToken", "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.mFirstPageUrl + "?app_token=" + appToken, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            // Only status 1 fills the screen; any other status shows the server's
                            // message as a toast.
                            if (status == 1) {
                                if (isRefreshing) {
                                    isRefreshing = false;
                                    refresh_head.setRefreshing(false);
                                }
                                DecimalFormat df = new DecimalFormat("￥ #,##0.00");
                                JSONObject recommend_data = jsonObject.getJSONObject("recommend_data");
                                // interest_rate is shown as text with a percent sign; a value of
                                // "6.5" reads as 6.5% in both the rate label and the annual-yield
                                // line.
                                tv_rate.setText(recommend_data.getString("interest_rate") + "%");
                                tv_earnings.setText("年化收益：" + recommend_data.getString("interest_rate") + "%");
                                int term = jsonObject.getJSONObject("recommend_data").getInt("term");
                                tv_rise.setText("封存期限：" + term + "天");
                                mId = recommend_data.getInt("id");

                                // getJSONArray throws rather than returning null, so a missing
                                // slider_data key ends in the catch block and the notice is not
                                // updated.
                                JSONArray slider_data = jsonObject.getJSONArray("slider_data");
                                initLunBo(inflaterLunbo, slider_data);
                                JSONObject object = jsonObject.getJSONObject("gonggao");
                                String title = object.getString("title");
                                advertise_text.setText("                                                                                                                   " + title);
                            } else {
                                isRefreshing = false;
                                refresh_head.setRefreshing(false);
                                animationDrawable.stop();
                                iv_loading.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            animationDrawable.stop();
                            iv_loading.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } finally {
                            isRefreshing = false;
                            refresh_head.setRefreshing(false);
                            animationDrawable.stop();
                            iv_loading.setVisibility(View.GONE);
                            checkVersion();
                        }
                    }
                },
                new CommonErrorListener(getActivity())
        );
        mRequestQueue.add(request);
    }

    /**
     * Each call builds a new Advertisements and replaces the container's children, so repeated
     * refreshes show one carousel, not a growing stack.
     */
    private void initLunBo(LayoutInflater inflater, JSONArray slider_data) {
        if (slider_data != null) {
            mAdvertisements = new Advertisements(getActivity(), true, inflater, 3000);
            ll_lunboFirst.removeAllViews();
            ll_lunboFirst.addView(mAdvertisements.initView(slider_data));
        }
    }

    private void initEvent() {
        toolbar_back.setVisibility(View.GONE);
        toolbar_item.setVisibility(View.GONE);
        iv_loading.setVisibility(View.GONE);
        toolbar_tv_title.setText("兜兜有糖");
        tv_GotoFlexible.setOnClickListener(this);
        advertise_text.setOnClickListener(this);
        mInviteFriendsLayout.setOnClickListener(this);
        refresh_head.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id: the notice opens HeadNewsActivity, the detail link opens
        // MyCurrentTreasureActivity and the invite layout shows the registration-code dialog.
        switch (v.getId()) {
            case R.id.advertise_text:
                Intent intentNews = new Intent(getActivity(), HeadNewsActivity.class);
                startActivity(intentNews);
                break;
            case R.id.tv_GotoFlexible://进入活期宝详情页
                Intent intent = new Intent(getActivity(), MyCurrentTreasureActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_invite_friends:
                RegisterCodeDialogFragment codeDialogFragment = new RegisterCodeDialogFragment();
                // The dialog is shown on the activity's support fragment manager under the tag
                // "registerCode".
                codeDialogFragment.show(getActivity().getSupportFragmentManager(), "registerCode");
                break;
        }
    }


    /**
     * Called by the swipe gesture; setting the flag first lets the response handler clear the
     * indicator the gesture started.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        getDate();
    }
}
