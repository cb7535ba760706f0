/*
 * Shows a flexible investment product's summary and lets the user move money into or out of it.
 * onCreate prepares the request queue and preferences. onCreateView then binds the views, and
 * initData fetches the product for the stored user id and app token. That response fills the wave
 * progress, duration and amount views and stores batch_no and mFinancing. Roll-in passes
 * mFinancing to FinancingPayActivity, and roll-out asks for an amount in a dialog and sends it
 * with batch_no through initOutMoney, so both actions read state that is set only by a successful
 * product response.
 */
package com.cytalia.ddyt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.FinancingPayActivity;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Financing;
import com.cytalia.ddyt.entity.FlexibleInvest;
import com.cytalia.ddyt.ui.WaterWaveView;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTreasureFragment extends Fragment implements View.OnClickListener {

    private ImageView toolbar_back;
    private ImageView toolbar_item;
    private TextView toolbar_title;
    private TextView tv_investinfo;
    private WaterWaveView tv_mall_process_rate;
    private RequestQueue mRequestQueue;
    private TextView tv_totalinvome, tv_income;
    private LinearLayout rollin;
    private LinearLayout rollout;
    private TextView tv_date;
    private TextView tv_need;
    private TextView tv_plan;
    /**
     * Set from the product response and null until then; it is passed as the investObject extra on
     * roll-in.
     */
    private Financing mFinancing;
    private SharedPreferences preferences;
    /**
     * Batch number of the product, set by initData's response and sent with every roll-out
     * request.
     */
    private String batch_no;
    private String zqmoney;
    private EditText et_money;
    /**
     * Kept from onCreateView so onClick can inflate the roll-out dialog layout.
     */
    private LayoutInflater inflater;
    private int mUserId;
    private String mAppToken;
    private String money;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView calls initData, so the queue and preferences
        // exist when the first request is built.
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mytreasure, null, false);
        this.inflater = inflater;
        initView(rootView);
        initData();

        return rootView;
    }

    private void initView(View v) {

        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        toolbar_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_title.setText("耕地宝");
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        tv_mall_process_rate = (WaterWaveView) v.findViewById(R.id.tv_mall_process_rate);
        rollin = (LinearLayout) v.findViewById(R.id.rollin);
        rollout = (LinearLayout) v.findViewById(R.id.rollout);
        rollin.setOnClickListener(this);
        rollout.setOnClickListener(this);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tv_need = (TextView) v.findViewById(R.id.tv_need);
        tv_plan = (TextView) v.findViewById(R.id.tv_plan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rollout:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("请输入金额");
                // A new dialog layout is inflated on each click and et_money is reassigned to it,
                // so the positive button reads the field of the dialog just shown.
                View view = inflater.inflate(R.layout.dialog_layout, null,false);
                et_money = (EditText) view.findViewById(R.id.et_money);
                builder.setView(view);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text is passed on as typed, so an empty field sends an empty
                        // money parameter.
                        String money = et_money.getText().toString().trim();
                        initOutMoney(money);
                    }
                });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.rollin:
                Intent i = new Intent(getActivity(), FinancingPayActivity.class);
                // mFinancing is null if the product response has not arrived yet or returned a
                // non-1 status; investType is always sent as the fixed value 5.
                i.putExtra("investObject", mFinancing);
                i.putExtra("investType", 5);
                startActivity(i);
                break;
            case R.id.toolbar_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the user id and app token again at call time, so a login made after the fragment
     * opened is picked up; only the user-typed money is percent-encoded with Uri.encode.
     */
    private void initOutMoney(String money) {
        mUserId = preferences.getInt("com.cytalia.oldranch.currentId", 0);
        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken", "");
        // batch_no comes from initData's response; if roll-out is used before that, string
        // concatenation writes the text null into the batch parameter.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.OUT_MONEY +
                "?uid=" + mUserId + "&app_token=" + mAppToken + "&batch=" + batch_no + "&money=" + Uri.encode(money),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    String message = object.getString("message");
                    // When the message is the server's login-required text, the login screen is
                    // opened; the message is shown as a toast either way.
                    if (message.equals("请先登录")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The fragment may be detached by the time the error arrives; getActivity() then
                // returns null and no toast is shown.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        });
        mRequestQueue.add(request);
    }
    /**
     * Fetches the product for the stored user, using id 0 and an empty token when none is stored.
     * On status 1 it fills the views and the state that the two actions use.
     */
    private void initData() {
            mUserId = preferences.getInt("com.cytalia.oldranch.currentId", 0);
            mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken", "");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.LINGHUOBAO +
                    "?uid=" + mUserId + "&app_token=" + mAppToken, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {
                    try {
                        int status = object.getInt("status");
                        String message = object.getString("message");
                        if (status == 1) {
                            JSONObject jsonObject = object.getJSONObject("bao");
                            batch_no = jsonObject.getString("batch_no");
                            FlexibleInvest flexibleInvest = new FlexibleInvest();
                            flexibleInvest.setmName("耕地宝");
                            // fromJson fills the FlexibleInvest from the same bao object, and the
                            // name set just before it is the title shown in the toolbar.
                            flexibleInvest.fromJson(jsonObject);
                            mFinancing = flexibleInvest;
                            // The rate text is parsed and truncated toward zero for the wave view;
                            // for example, 7.8 becomes progress 7.
                            float fProgress = Float.parseFloat(jsonObject.getString("borrow_interest_rate"));
                            int iProgress = (int) fProgress;
                            tv_mall_process_rate.setProgress(iProgress);
                            tv_date.setText(jsonObject.getString("borrow_duration"));
                            // tzmoney is read as an int and zqmoney as a string. Both are joined
                            // to an empty string so that setText gets a CharSequence, because an
                            // int argument would be taken as a resource id.
                            tv_need.setText("" + jsonObject.getInt("tzmoney"));
                            tv_plan.setText("" + jsonObject.getString("zqmoney"));
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                }
            });
            mRequestQueue.add(request);
        }
}
