/*
 * Shows one investment item's details and starts an investment check for it. onCreate reads the
 * item id from the host activity's intent and the saved user id and token. onCreateView binds the
 * views, sends a GET for the item's details and builds one reusable POST check request that the
 * invest button enqueues. A successful check opens the payment screen. The detail response also
 * saves the item's info and numeric id to default SharedPreferences, where MallRecordsFragment
 * reads them.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.FinancingPaySubmitActivity;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Dingtoubao;
import com.cytalia.ddyt.entity.InvestmentPayDetail;
import com.cytalia.ddyt.util.Default;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page listens for clicks on three views: the invest button, the agreement toggle and the
 * toolbar back arrow.
 */
public class MallItemFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View rootView;
    private TextView pulltodetaill;
    private ImageButton iv_register_unselected;
    private TextView limit_count;
    private TextView toolbar_tv_title;
    private ImageView toolbar_back;
    private ImageView toolbar_item;
    private int pulltodetaillHeight;
    private ProgressBar progressBar5;
    private TextView start_limit;
    private TextView invest_progress;
    private TextView remaining_invest;
    private TextView account_remaining;
    private TextView add_money;
    private TextView expect_earns;
    private TextView expect_earns1;
    private ImageView iv_loading;
    private AnimationDrawable animationDrawable;
    private Button invest_now;
    /**
     * Assigned nowhere in the code shown here.
     */
    InvestmentPayDetail mPayDetail;
    private TextView tv_mallitem_totalmoney;
    private TextView tv_mallitem_earns;
    private TextView tv_mallitem_days;
    private ProgressBar pb_progressbar;
    /**
     * The latest "data" object from the detail response, kept after the views are filled.
     */
    private JSONObject object;
    private boolean isBottom1;
    /**
     * Whether the user agrees to the terms. Only the invest button path reads it.
     */
    private Boolean isSelected;
    private RequestQueue requestQueue;
    private String investId;
    private SharedPreferences preferences;

    /**
     * Built once in investNow() and re-added to the queue on each valid invest click, so
     * investNow() must run before any click.
     */
    private StringRequest mCheckRequest;
    private String mAppToken;
    private int mUserId;
    private CommonErrorListener mErrorListener;
    /**
     * The trimmed amount from the input field at the last invest click. getParams() sends it as
     * "money".
     */
    private String money;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSelected = false;

        requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        // The host activity's intent must carry extras with "InvestId". If the intent has no
        // extras, getExtras() returns null and this line throws.
        investId = getActivity().getIntent().getExtras().getString("InvestId");

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // A user id of 0 (the default) is treated as logged out, both when the balance is shown
        // and when the invest button is pressed.
        mUserId = preferences.getInt("com.cytalia.oldranch.currentId", 0);
        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mallitem, container, false);
        // Views must be bound before listeners are attached and before responses write to them.
        // investNow() only builds the check request; nothing is sent until a click.
        initView(rootView);
        initEvent();
        initData();
        investNow();
        return rootView;
    }

    private void initEvent() {
        invest_now.setOnClickListener(this);
        iv_register_unselected.setOnClickListener(this);
        toolbar_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View v) {
        iv_register_unselected = (ImageButton) v.findViewById(R.id.iv_register_unselected);
        // Alpha 0 goes with isSelected = true. onClick toggles between this pair and (alpha 1,
        // false).
        iv_register_unselected.setAlpha(0f);
        isSelected = true;
        limit_count = (TextView) v.findViewById(R.id.limit_count);

        tv_mallitem_totalmoney = (TextView) v.findViewById(R.id.tv_mallitem_totalmoney);
        tv_mallitem_earns = (TextView) v.findViewById(R.id.tv_mallitem_earns);
        tv_mallitem_days = (TextView) v.findViewById(R.id.tv_mallitem_days);
        pb_progressbar = (ProgressBar) v.findViewById(R.id.pb_progressbar);
        invest_progress = (TextView) v.findViewById(R.id.invest_progress);
        remaining_invest = (TextView) v.findViewById(R.id.remaining_invest);
        account_remaining = (TextView) v.findViewById(R.id.account_remaining);
        start_limit = (TextView) v.findViewById(R.id.start_limit);
        add_money = (TextView) v.findViewById(R.id.add_money);
        expect_earns = (TextView) v.findViewById(R.id.expect_earns);
        invest_now = (Button) v.findViewById(R.id.invest_now);
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_item.setImageResource(R.mipmap.wenhao);
        //动画
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        // The background of iv_loading must be an AnimationDrawable, or this cast throws. It keeps
        // running until the detail response is handled.
        animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        iv_loading.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    private void initData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                Default.mCompayInvestDetail + "?bid=" + investId + "&uid=" + mUserId,
                null,
                new Response.Listener<JSONObject>() {
                    private String borrow_info;
                    private int borrow_id;

                    @Override
                    public void onResponse(JSONObject response) {
                        // The fragment may be detached by the time the response arrives. With no
                        // activity, the views are not touched.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            int status = response.getInt("status");
                            String message = response.getString("message");
                            if (status == 1) {
                                object = response.getJSONObject("data");
                                toolbar_tv_title.setText(object.getString("borrow_name"));
                                tv_mallitem_totalmoney.setText(object.getString("borrow_money"));
                                tv_mallitem_earns.setText(object.getString("borrow_interest_rate") + "%");
                                tv_mallitem_days.setText(object.getString("lefttime"));

                                // The progress comes as a string, for example "45.5". The bar gets
                                // the truncated int 45 and the label shows "投资进度：45.5%".
                                float progress = Float.valueOf(object.getString("progress"));
                                pb_progressbar.setProgress((int) progress);
                                invest_progress.setText("投资进度：" + progress + "%");
                                remaining_invest.setText("已投人数：" + object.getString("invest_num") + "人");
                                // The remaining amount goes in as a hint, so the input stays empty
                                // until the user types an amount.
                                add_money.setHint("剩余可投：" + object.getString("need"));

                                // A logged-out user sees a zero balance. For a logged-in user, the
                                // server text "null" leaves the label as the layout set it.
                                if (mUserId == 0) {
                                    account_remaining.setText("账户余额：0元");
                                } else {
                                    String account_money = object.getString("account_money");
                                    if (!"null".equals(account_money)) {
                                        account_remaining.setText("账户余额：" + account_money + "元");
                                    }
                                }
                                start_limit.setText(object.getString("borrow_min") + "元");
                                borrow_info = object.getString("borrow_info");
                                // borrowInfo and borrowId go to default SharedPreferences.
                                // MallRecordsFragment reads them in onResume to load this item's
                                // records. commit() writes synchronously.
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("borrowInfo", borrow_info).commit();
                                borrow_id = object.getInt("id");
                                edit.putInt("borrowId", borrow_id).commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            animationDrawable.stop();
                            iv_loading.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
        );
        requestQueue.add(jsonObjectRequest);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_register_unselected:
                // The alpha is only ever set to exactly 0 or 1, so one of these branches always
                // matches.
                if (iv_register_unselected.getAlpha() == 0f) {
                    iv_register_unselected.setAlpha(1f);
                    isSelected = false;
                } else if (iv_register_unselected.getAlpha() == 1f) {
                    iv_register_unselected.setAlpha(0f);
                    isSelected = true;
                }
                break;

            case R.id.invest_now:
                if (isSelected) {
                    // Stored in the field because the prepared request's getParams() reads it when
                    // the request is sent.
                    money = add_money.getText().toString().trim();
                    if (!TextUtils.isEmpty(money)) {
                        // Credentials are read again at click time, so a login that happened after
                        // onCreate is picked up here.
                        mUserId = preferences.getInt("com.cytalia.oldranch.currentId", 0);
                        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken", "");
                        if (mUserId == 0 || "".equals(mAppToken)) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // The same request object is queued each time. Its parameters come
                            // from the fields as they are when Volley sends it.
                            requestQueue.add(mCheckRequest);
                        }
                    } else {
                        Toast.makeText(getActivity(), "请输入金额", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "先同意示例应用协议", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.toolbar_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void investNow() {
        mErrorListener = new CommonErrorListener(getActivity());

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    try {
                        String res = new String(s.getBytes("utf-8"),"utf-8");
                        JSONObject json = new JSONObject(res);
                        // Status 1 means the check passed. Any other status shows the server's
                        // message as a toast.
                        if (json.getInt("status") == 1) {
                            Dingtoubao dingtoubao = new Dingtoubao(
                                    json.getString("bid"),
                                    json.getString("money"),
                                    json.getString("receive_account"),
                                    json.getDouble("income"),
                                    json.getDouble("have_money"),
                                    json.getDouble("end_money"),
                                    json.getInt("is_ding"),
                                    json.getInt("chooseWay"));
                            // The payment screen gets the parsed detail plus type 2, matching the
                            // "type" of 2 sent in the check, and the chooseWay value.
                            Intent i = new Intent(getActivity(), FinancingPaySubmitActivity.class);
                            i.putExtra("payDetail", dingtoubao);
                            i.putExtra("financingTYpe", 2);
                            i.putExtra("chooseWay", json.getInt("chooseWay"));
                            getActivity().startActivity(i);
                        } else {
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }catch (Throwable e){
                    throw e;
                }


            }
        };

        // Network and HTTP errors go to the shared CommonErrorListener. The listener above handles
        // only successful bodies.
        mCheckRequest = new StringRequest(Request.Method.POST, Default.CHECK_FINANCING_INVESTMENT, listener, mErrorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Example: user 12 entering "1000" sends uid=12, app_token=<saved token>,
                // id=<InvestId>, type=2, money=1000 as form parameters.
                Map<String, String> map = new HashMap<>();
                map.put("uid", mUserId + "");
                map.put("app_token", mAppToken);
                map.put("id", investId);
                map.put("type", "2");
                map.put("money", money);
                return map;
            }
        };

    }
}
