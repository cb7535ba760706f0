/*
 * Dialog that asks for the payment PIN and posts it, together with the purchase described in its
 * arguments, to Default.PAY_FINANCING_INVESTMENT. onCreateDialog reads the user id and token from
 * preferences and the financing type, coupon, investment id, amount and chooseWay from the
 * arguments, then builds an AlertDialog whose confirm button shows a loading dialog and queues the
 * request. With status 1 it shows a PaySuccessDialogFragment whose button sends the user on
 * according to the financing type. With resultCode 5 it closes every BaseActivity and opens
 * UserManagementActivity. The server message is shown as a toast in each case that parses.
 */
package com.cytalia.ddyt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.BaseActivity;
import com.cytalia.ddyt.activity.CompanyInvestDeatailsActivity;
import com.cytalia.ddyt.activity.MainActivity;
import com.cytalia.ddyt.activity.UserManagementActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.RtxProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资/购买支付
 */
public class PayDialogFragment extends DialogFragment {

    /**
     * Argument keys. The caller must set the arguments before showing; coupon is read only for
     * types 1 to 3 and chooseWay only for type 3.
     */
    public static final String BUNDLE_FINANCING_TYPE = "financingType";
    public static final String BUNDLE_COUPON_ID = "couponId";
    public static final String BUNDLE_INVESTMENT_ID = "investmentId";
    public static final String BUNDLE_PAY_MONEY = "payMoney";
    public static final String BUNDLE_CHOOSE_WAY = "chooseWay";

    private FragmentManager mFragmentManager;
    private Activity mActivity;
    private RequestQueue mRequestQueue;
    private int mUserId;
    private String mAppToken;
    private EditText mPayEditTv;
    private int mFinancingType;
    private int mCouponId;
    private int mInvestmentId;
    private double mPayMoney;
    /**
     * Context used to start activities after payment. It is set by the second constructor, or by
     * onCreateDialog when absent.
     */
    Context mContext;
    private int mChooseWay;

    public PayDialogFragment() {

    }

    /**
     * Keeps the passed context; a system recreation uses the empty constructor instead.
     */
    @SuppressLint("ValidFragment")
    public PayDialogFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mActivity = getActivity();
        // A dialog the system recreated was made without a context; its host activity serves.
        if (mContext == null) {
            mContext = mActivity;
        }
        // Stored so the success dialog can later be shown through the activity's fragment manager
        // from the network callback.
        mFragmentManager = getActivity().getSupportFragmentManager();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        this.mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mUserId = preferences.getInt("com.cytalia.oldranch.currentId", 0);
        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken", null);

        // The arguments must be set, or getArguments returns null and the reads fail. Missing keys
        // read as 0 or 0.0.
        Bundle b = getArguments();
        mFinancingType = b.getInt(BUNDLE_FINANCING_TYPE);
        // For any other type mCouponId stays 0 and no coupon is sent.
        if (mFinancingType == 1 || mFinancingType == 2 || mFinancingType == 3) {
            mCouponId = b.getInt(BUNDLE_COUPON_ID);
        }
        mInvestmentId = b.getInt(BUNDLE_INVESTMENT_ID);
        mPayMoney = b.getDouble(BUNDLE_PAY_MONEY);
        if (mFinancingType == 3) {
            mChooseWay = b.getInt(BUNDLE_CHOOSE_WAY);
        }

        // Built once per dialog and reused by every confirm click; the response and error paths
        // both dismiss it.
        final Dialog loadingDialog = RtxProgressDialog.createLoadingDialog(getActivity(), "请稍等...");

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_pay, null);
        mPayEditTv = (EditText) v.findViewById(R.id.edit_pay);
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show();
                Response.Listener<String> payListener =
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    String res = new String(response.getBytes("utf-8"), "utf-8");
                                    JSONObject json = new JSONObject(res);
                                    Log.i("fragment", "支付：" + json.toString());
                                    // When status is not 1, "resultCode" must exist or getInt
                                    // throws and the JSONException branch shows "网络异常" instead of
                                    // the server message.
                                    if (json.getInt("status") == 1) {
                                        PaySuccessDialogFragment success = new PaySuccessDialogFragment();
                                        success.setOnClickListener(new PaySuccessDialogFragment.onClickListener() {
                                            @Override
                                            public void onClick() {
                                                // Type 5 restarts MainActivity on page 2 and type 2
                                                // restarts it on its default page, both after
                                                // closing every BaseActivity. Every other type opens
                                                // CompanyInvestDeatailsActivity with InvestTag set
                                                // to the type and InvestId as a string, then
                                                // finishes the host.
                                                if (mFinancingType == 5) {
                                                    BaseActivity.finishAll();
                                                    Intent intentFlexible = new Intent(mContext, MainActivity.class);
                                                    intentFlexible.putExtra("currentPage", 2);
                                                    mContext.startActivity(intentFlexible);
                                                } else if (mFinancingType == 2) {
                                                    BaseActivity.finishAll();
                                                    Intent intentFlexible = new Intent(mContext, MainActivity.class);
                                                    mContext.startActivity(intentFlexible);
                                                } else {
                                                    Intent i = new Intent(mContext, CompanyInvestDeatailsActivity.class);
                                                    Bundle bd = new Bundle();
                                                    bd.putInt("InvestTag", mFinancingType);
                                                    bd.putString("InvestId", mInvestmentId + "");
                                                    i.putExtras(bd);
                                                    mActivity.startActivity(i);
                                                    mActivity.finish();
                                                }
                                            }
                                        });
                                        Bundle bd = new Bundle();
                                        // Passes the server message on as the success dialog's
                                        // text.
                                        bd.putString(PaySuccessDialogFragment.ARGUMENTS_RESULT_INFO, json.getString("message"));
                                        success.setArguments(bd);
                                        success.show(mFragmentManager, "success");
                                    } else if (json.getInt("resultCode") == 5) {
                                        BaseActivity.finishAll();
                                        Intent intent = new Intent(mContext, UserManagementActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                    // Runs after the success or re-login branch too, so the
                                    // message is shown as a toast in each parsed case.
                                    Toast.makeText(mActivity, json.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                } finally {
                                    // The loading dialog closes whether parsing succeeded or
                                    // threw.
                                    loadingDialog.dismiss();
                                }

                            }
                        };
                StringRequest payRequest =
                        new StringRequest(Request.Method.POST, Default.PAY_FINANCING_INVESTMENT,
                                payListener, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                Toast.makeText(mActivity, "网络出错", Toast.LENGTH_SHORT).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                // uid, app_token, id, money, pin and type are always sent; coupon
                                // is added only for types 1 to 3 and chooseWay only for type 3.
                                map.put("uid", mUserId + "");
                                map.put("app_token", mAppToken);
                                if (mFinancingType == 1 ||
                                        mFinancingType == 2 ||
                                        mFinancingType == 3) {
                                    map.put("coupon", mCouponId + "");
                                }
                                if (mFinancingType == 3) {
                                    map.put("chooseWay", mChooseWay + "");
                                }
                                map.put("id", mInvestmentId + "");
                                // The amount goes out in Java's double format, so 100 is sent as
                                // "100.0".
                                map.put("money", mPayMoney + "");
                                map.put("pin", mPayEditTv.getText().toString());
                                map.put("type", mFinancingType + "");
                                // The PIN is left out of this log line; the coupon is printed even
                                // when it is not sent.
                                Log.d("fragment",
                                        "uid=" + mUserId +
                                                ", coupon=" + mCouponId +
                                                ", id=" + mInvestmentId +
                                                ", money=" + mPayMoney +
                                                ", type=" + mFinancingType);
                                return map;
                            }
                        };
                PayDialogFragment.this.mRequestQueue.add(payRequest);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; nothing is sent.
                getDialog().dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Taps outside the dialog do not close it, so the PIN field is left only through a button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
