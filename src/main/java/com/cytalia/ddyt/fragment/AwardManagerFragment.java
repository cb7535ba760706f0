/*
 * Shows the user's coupon and points totals and links to their detail lists. onCreateView reads
 * the stored user id and token from default shared preferences, inflates the layout once and binds
 * the views through initView. initDate then sends a GET whose response fills seven text views when
 * status is 1, or toasts the server's message otherwise. The coupons and points rows open their
 * list activities through onClick.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CouponsListActivity;
import com.cytalia.ddyt.activity.IntegralListActivity;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励管理 fragment
 */
public class AwardManagerFragment extends Fragment implements View.OnClickListener {
    private Toolbar mToolbar;
    private View rootView;
    private RelativeLayout rl_myCoupons, rl_myIntegral;

    private TextView tv_NoUsedCaoupons, tv_NoUsedCaouponsMoney, tv_UsedCouponsMoney, tv_PassTimeCouponsMonney,
                        tv_AllIntegral, tv_CanUseIntegtal,tv_UsedIntegtal;


    private RequestQueue mRequestQueue;
    /**
     * 0 when no id has been stored under the preference key.
     */
    private int mUserId;
    /**
     * Null when no token is stored; StringBuilder then appends the literal text "null" to the
     * query.
     */
    private String mApp_Token;
    private SharedPreferences sharedPreferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A queue is obtained on every onCreateView, before the user values it depends on are read
        // from preferences.
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity())
                .build();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserId = sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        mApp_Token = sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);

        // The view tree is inflated only once, but initView and initDate run on every call, so
        // each return to this screen sets the toolbar again and fetches the totals again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_award_manager, container, false);
        }
        initView(rootView);
        initDate();
        return rootView;
    }


    /**
     * 获取红包及积分信息
     */
    private void initDate() {
        // The query is built from the stored values; for a token abc and user id 42 it becomes the
        // base URL followed by "?app_token=abc&uid=42".
        StringBuilder stringBuilder = new StringBuilder(Default.mTotalAward);
        stringBuilder.append("?app_token=").append(mApp_Token)
                .append("&uid=").append(mUserId);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The response can arrive after the fragment has left its activity;
                        // returning here avoids using a null context for the toast.
                        if (getActivity() == null) {
                            return;
                        }
                        LogUtil.i("response", jsonObject.toString());
                        try {
                            int status = jsonObject.getInt("status");
                            // The message is read before status is checked, so a reply without
                            // "message" throws even on success, and the catch then leaves every
                            // field unfilled.
                            String message = jsonObject.getString("message");
                            // Status 1 means success. Coupon counts get the suffix 张 and amounts
                            // get 元, for example n_num 3 becomes "3张", while the three points
                            // values are shown as sent.
                            if (status == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                tv_NoUsedCaoupons.setText(data.getString("n_num")+ "张");
                                tv_NoUsedCaouponsMoney.setText(data.getString("n_money")+ "元");
                                tv_UsedCouponsMoney.setText(data.getString("y_money")+ "元");
                                tv_PassTimeCouponsMonney.setText(data.getString("ex_money")+ "元");
                                tv_AllIntegral.setText(data.getString("integral"));
                                tv_CanUseIntegtal.setText(data.getString("active_integral"));
                                tv_UsedIntegtal.setText(data.getString("invest_credits"));
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new CommonErrorListener(getActivity())
        );
        mRequestQueue.add(request);
    }


    private void initView(View v) {
        setHasOptionsMenu(true);

        // The toolbar becomes the support action bar with the up arrow enabled; that arrow is not
        // handled by this fragment's onClick.
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("奖励管理");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rl_myCoupons = (RelativeLayout) v.findViewById(R.id.rl_myCoupons);
        rl_myIntegral = (RelativeLayout) v.findViewById(R.id.rl_myIntegral);
        tv_NoUsedCaoupons = (TextView) v.findViewById(R.id.tv_NoUsedCaoupons);
        tv_NoUsedCaouponsMoney = (TextView) v.findViewById(R.id.tv_NoUsedCaouponsMoney);
        tv_UsedCouponsMoney = (TextView) v.findViewById(R.id.tv_UsedCouponsMoney);
        tv_PassTimeCouponsMonney = (TextView) v.findViewById(R.id.tv_PassTimeCouponsMonney);
        tv_AllIntegral = (TextView) v.findViewById(R.id.tv_AllIntegral);
        tv_CanUseIntegtal = (TextView) v.findViewById(R.id.tv_CanUseIntegtal);
        tv_UsedIntegtal = (TextView) v.findViewById(R.id.tv_UsedIntegtal);

        initEvent();
    }

    private void initEvent() {
        rl_myCoupons.setOnClickListener(this);
        rl_myIntegral.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only menu_noselect's items are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);
    }

    @Override
    public void onClick(View v) {
        // One Intent is reused and given its target class per branch; clicks on any other id start
        // nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_myCoupons:
                intent.setClass(getActivity(), CouponsListActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_myIntegral:
                intent.setClass(getActivity(), IntegralListActivity.class);
                startActivity(intent);

                break;
        }
    }
}
