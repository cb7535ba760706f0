/*
 * Withdrawal screen: reads the user id and app token from shared preferences and the target card
 * id from the intent, shows the stored available balance, and posts the typed amount to the
 * withdraw endpoint. onClick only checks that the amount is not empty before calling withdraw,
 * which keeps a loading dialog up while the request runs. Every parsed reply shows the server's
 * message, and status 1 also closes the activity.
 */
package com.cytalia.ddyt.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.RtxProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现：提到CashAdvanceFragment选中的银行卡（extra "bank_id"）
 */
public class WithdrawFragment extends Fragment implements View.OnClickListener {

    private EditText et_withdrawMoney;
    private RequestQueue mRequestQueue;
    private int mBankId;
    private int mUserId;
    private String mAppToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_withdraw, container, false);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Id and token are read once here; getParams reads these fields when the request is sent,
        // and missing values become 0 and null.
        mUserId = sp.getInt("com.cytalia.oldranch.currentId", 0);
        mAppToken = sp.getString("com.cytalia.oldranch.currentAppToken", null);
        // 0 when the intent carries no bank_id.
        mBankId = getActivity().getIntent().getIntExtra("bank_id", 0);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("提现");
        v.findViewById(R.id.toolbar_item).setVisibility(View.GONE);
        // UserInfoFragment存的是格式化好的可用金额
        TextView tv_withdrawCanUse = (TextView) v.findViewById(R.id.tv_withdrawCanUse);
        // Shows "0.00" when nothing is stored under Default.CAN_USEMONEY.
        tv_withdrawCanUse.setText("可用余额：" + sp.getString(Default.CAN_USEMONEY, "0.00") + "元");
        et_withdrawMoney = (EditText) v.findViewById(R.id.et_withdrawMoney);
        v.findViewById(R.id.btn_withdraw).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                getActivity().finish();
                break;
            case R.id.btn_withdraw:
                // Sent as the trimmed text; this class does no numeric parsing or range check.
                String money = et_withdrawMoney.getText().toString().trim();
                if (money.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    withdraw(money);
                }
                break;
        }
    }

    private void withdraw(final String money) {
        // Shown before the request is queued; each way out (parsed reply, JSON error, network
        // error) dismisses it.
        final Dialog dialog = RtxProgressDialog.createLoadingDialog(getActivity(), "正在提现...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Default.WITHDRAW,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The reply arrives as a plain string and is parsed here, so a
                            // non-JSON body lands in the catch.
                            JSONObject jsonObject = new JSONObject(s);
                            // Shown before the status check, so the message appears for success
                            // and failure alike.
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getInt("status") == 1) {
                                // Success finishes the activity and returns to the screen that
                                // started it.
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            // A reply missing message or status is only logged, but the dialog is
                            // still closed below.
                            e.printStackTrace();
                        } finally {
                            // In finally so the dialog closes even when parsing throws.
                            dialog.dismiss();
                        }
                    }
                }, new CommonErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes this request's dialog, then keeps the shared error handling.
                dialog.dismiss();
                super.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded POST body; ints become strings by
                // concatenation, e.g. id 42 becomes "42".
                Map<String, String> params = new HashMap<>();
                params.put("uid", mUserId + "");
                params.put("app_token", mAppToken);
                params.put("bank_id", mBankId + "");
                params.put("money", money);
                return params;
            }
        };
        mRequestQueue.add(request);
    }
}
