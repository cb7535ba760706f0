/*
 * Loads the signed-in user's asset summary with a POST request and shows six amounts, with a
 * loading animation until the request finishes. onCreateView runs initView, which binds the views
 * and starts the animation, and then initData. initData reads the user id and app token from
 * default SharedPreferences and builds a StringRequest whose getParams sends them. On status 1 the
 * response fields are copied into a UserAssete and formatted into the text views; any other status
 * shows the server message. Success, parse failure and network error all stop the animation and
 * hide the image. The menu item opens trade records, the cash-advance text opens the cash-advance
 * screen, and the back arrow finishes the activity.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CashAdvanceActivity;
import com.cytalia.ddyt.activity.TradeRecordsActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.UserAssete;
import com.cytalia.ddyt.util.Default;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产管理
 */
public class PropertyTotalFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    private TextView mTotalTv;
    private TextView mAvailableAmountTv;
    private TextView mCollectProfitTv;
    private TextView mCollectPrincipalTv;
    private TextView mAvailableCouponTv;
    private TextView mFreezeAmountTv;

    private RequestQueue mRequestQueue;
    private Response.ErrorListener mErrorListener;

    private int mUserId;
    private String mAppToken;

    private Toolbar toolbar;
    private ImageView toolbar_back,  toolbar_item;
    private TextView title;

    private TextView tv_Cashadvance;
    private ImageView iv_loading;
    private AnimationDrawable animationDrawable;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        // Retitles the first item of menu_main, so that menu must have at least one item.
        menu.getItem(0).setTitle("交易记录");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action_chongzhi item opens trade records; the call to super follows, and the
            // default Fragment implementation returns false.
            case R.id.action_chongzhi:
                Intent i = new Intent();
                i.setClass(getActivity(), TradeRecordsActivity.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_property_total, container, false);
        }
        initView(rootView);
        // Runs on every onCreateView, so each view creation fetches the assets again.
        initData();
        return rootView;
    }

    private void initView(View v) {
        setHasOptionsMenu(true);

        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_item.setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.toolbar_tv_title)).setText("我的资产");


        mTotalTv = (TextView) v.findViewById(R.id.tv_total);
        mAvailableAmountTv = (TextView) v.findViewById(R.id.tv_available_amount);
        mCollectProfitTv = (TextView) v.findViewById(R.id.tv_collect_profit);
        mCollectPrincipalTv = (TextView) v.findViewById(R.id.tv_collect_principal);
        mAvailableCouponTv = (TextView) v.findViewById(R.id.tv_available_coupon);
        mFreezeAmountTv = (TextView) v.findViewById(R.id.tv_freeze_amount);

        tv_Cashadvance = (TextView) v.findViewById(R.id.tv_Cashadvance);
        tv_Cashadvance.setOnClickListener(this);
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        // The loading image's background must be an AnimationDrawable or this cast throws; it is
        // started here so it runs while the request is pending.
        animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        animationDrawable.start();
    }

    private void initData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // A missing id reads as 0 and a missing token as null; both are sent unchanged in
        // getParams.
        mUserId = preferences.getInt("com.cytalia.oldranch.currentId", 0);
        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken", null);


        mRequestQueue = RequestQueueBuilder
                .getInstance(getActivity()).build();

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String str = new String(s.getBytes("utf-8"), "utf-8");
                    JSONObject jsonObject = new JSONObject(str);
                    int status = jsonObject.getInt("status");
                    // Status 1 carries the amounts under "data"; any other status carries a
                    // "message" that is shown instead.
                    if (status == 1) {
                        UserAssete asset = new UserAssete();
                        JSONObject result = jsonObject.getJSONObject("data");
                        asset.setAvailableAmount(result.getDouble("usable"));
                        asset.setAvailableCoupon(result.getDouble("coupon"));
                        asset.setFreezeAmount(result.getDouble("freeze"));
                        asset.setCollectProfit(result.getDouble("income"));
                        asset.setCollectPrincipal(result.getDouble("capital"));
                        asset.setTotal(result.getDouble("total"));
                        // The total gets thousands grouping: with comma and period as symbols,
                        // 1234567.5 shows as "1,234,567.50 元", while the other fields use no
                        // grouping, so 1234.5 shows as "1234.50 元".
                        DecimalFormat totalFormat = new DecimalFormat("#,###,##0.00 元");
                        mTotalTv.setText(totalFormat.format(asset.getTotal()));
                        DecimalFormat format = new DecimalFormat("##0.00 元");
                        mAvailableAmountTv.setText(format.format(asset.getAvailableAmount()));
                        mCollectProfitTv.setText(format.format(asset.getCollectProfit()));
                        mCollectPrincipalTv.setText(format.format(asset.getCollectPrincipal()));
                        mAvailableCouponTv.setText(format.format(asset.getAvailableCoupon()));
                        mFreezeAmountTv.setText(format.format(asset.getFreezeAmount()));
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs whether parsing succeeds or throws, so the loading image never stays
                    // visible after a response.
                    animationDrawable.stop();
                    iv_loading.setVisibility(View.GONE);
                }
            }
        };

        // Form-encoded POST to the asset-total endpoint; the anonymous subclass supplies the body
        // through getParams.
        StringRequest userAsseteRequest = new StringRequest(
                Request.Method.POST,
                Default.ASSETE_TOTAL,
                listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error only stops and hides the loading image; no message is
                        // shown.
                        animationDrawable.stop();
                        iv_loading.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", "" + mUserId);
                map.put("app_token", mAppToken);
                return map;
            }
        };

        // The request runs asynchronously; Volley delivers both callbacks on the main thread by
        // default, so they can touch views directly.
        mRequestQueue.add(userAsseteRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Cashadvance:
                Intent intent = new Intent(getActivity(), CashAdvanceActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbar_back:
                getActivity().finish();
                break;
        }
    }
}
