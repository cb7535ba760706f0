/*
 * Shows the signed-in user's profile and account-status screen, loads it from the server and
 * offers links to screens that change each detail. getDate reads the stored app token and user id,
 * sends a Volley GET, then fills the views from the "base_data" object of a reply whose status is
 * 1, or clears them otherwise. It runs on creation, on every resume and on pull-to-refresh, so
 * changes made in the linked screens appear when the user returns. onClick routes each row to its
 * activity, and exitLogIn wipes the default shared preferences before opening the login screen.
 */
package com.cytalia.ddyt.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.BindingEmailActivity;
import com.cytalia.ddyt.activity.BindingPhoneActivity;
import com.cytalia.ddyt.activity.ChangeHeadIconActivity;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.activity.PayPasswordSettingActivity;
import com.cytalia.ddyt.activity.RealNameProveActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.ui.CircleImageView;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.ImageLoaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人资料管理
 */
public class UserManagementFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private CircleImageView mCircleHeadImage;
    private TextView tv_UserName;
    private TextView tv_UserTrueName;
    private TextView tv_IdentityCardNumber;
    private TextView tv_Email;
    private TextView tv_phoneNumber;
    private View mHeadImageLayout;
    /**
     * Head-image URL from the last successful load; passed to the change-head-icon screen and null
     * until a load succeeds.
     */
    private String headUrl;
    private RelativeLayout rl_bangdingTel, mPayPasswordSettingLayout;
    private RelativeLayout rl_yangzhengEmail;
    private RelativeLayout rl_renzhengTrueName;
    private Button bt_exitLogIn;
    private RequestQueue requestQueue;
    private SharedPreferences sharedPreferences;
    /**
     * Copied from shared preferences on each getDate call, so a token saved by another screen is
     * used on the next reload.
     */
    private String mApp_Token;
    /**
     * Defaults to 0 when no user id is stored.
     */
    private int mUserId;
    private SwipeRefreshLayout swipe_RefreshManagement;
    private TextView tv_isBingdingPhone;
    private TextView tv_isBingdingEmail;
    private TextView tv_isRealName;
    private TextView tv_isSetPayPSW;

    private ImageView toolbar_back, toolbar_item;
    private TextView toolbar_tv_title;
    private ImageView bg_loading;
    private Resources mResources;
    /**
     * Intent extra key under which onClick hands headUrl to ChangeHeadIconActivity.
     */
    public static final String HEADTAG = "headTag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_management, container, false);
        // The queue must exist before getDate, which adds the request to it.
        requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mResources = getActivity().getResources();
        initView(v);
        getDate();
        initEven();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, so edits made in the linked
        // activities show here.
        getDate();
    }

    private void initView(View v) {
        mCircleHeadImage = (CircleImageView) v.findViewById(R.id.CircleHeadImage);
        tv_UserName = (TextView) v.findViewById(R.id.tv_UserName);
        tv_UserTrueName = (TextView) v.findViewById(R.id.tv_UserTrueName);
        tv_IdentityCardNumber = (TextView) v.findViewById(R.id.tv_IdentityCardNumber);

        tv_phoneNumber = (TextView) v.findViewById(R.id.tv_phoneNumber);
        tv_Email = (TextView) v.findViewById(R.id.tv_Email);

        mHeadImageLayout = v.findViewById(R.id.ll_ChangeHeadIcon);
        rl_bangdingTel = (RelativeLayout) v.findViewById(R.id.rl_bangdingTel);
        rl_yangzhengEmail = (RelativeLayout) v.findViewById(R.id.rl_yangzhengEmail);
        rl_renzhengTrueName = (RelativeLayout) v.findViewById(R.id.rl_renzhengTrueName);
        mPayPasswordSettingLayout = (RelativeLayout) v.findViewById(R.id.layout_pay_password_setting);

        bt_exitLogIn = (Button) v.findViewById(R.id.bt_exitLogIn);
        swipe_RefreshManagement = (SwipeRefreshLayout) v.findViewById(R.id.swipe_RefreshManagement);
        // Tints the pull-to-refresh spinner; the refresh callback itself is attached in initEven.
        swipe_RefreshManagement.setColorSchemeResources(R.color.orange_500);
        tv_isBingdingPhone = (TextView) v.findViewById(R.id.tv_isBingdingPhone);
        tv_isBingdingEmail = (TextView) v.findViewById(R.id.tv_isBingdingEmail);
        tv_isRealName = (TextView) v.findViewById(R.id.tv_isRealName);
        tv_isSetPayPSW = (TextView) v.findViewById(R.id.tv_isSetPayPSW);
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("设置");
        toolbar_item = (ImageView) v.findViewById(R.id.toolbar_item);
        // This screen has no toolbar action, so the toolbar's extra icon is hidden.
        toolbar_item.setVisibility(View.GONE);
        // Loading overlay, hidden once the first reply or error arrives.
        bg_loading = (ImageView) v.findViewById(R.id.bg_loading);

    }

    private void initEven() {
        toolbar_back.setOnClickListener(this);
        mHeadImageLayout.setOnClickListener(this);
        rl_bangdingTel.setOnClickListener(this);
        rl_yangzhengEmail.setOnClickListener(this);
        rl_renzhengTrueName.setOnClickListener(this);
        mPayPasswordSettingLayout.setOnClickListener(this);
        bt_exitLogIn.setOnClickListener(this);
        swipe_RefreshManagement.setOnRefreshListener(this);
    }

    private void getDate() {
        // Returns null when no token has been saved.
        mApp_Token = sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        mUserId = sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        StringBuilder stringBuilder = new StringBuilder(Default.mCountManager);
        // Builds a GET URL with the token and id as query parameters, e.g. token abc and id 7 give
        // "?app_token=abc&uid=7" after the base address.
        stringBuilder.append("?app_token=").append(mApp_Token).append("&uid=").append(mUserId);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The reply can arrive after the fragment is detached; without an activity
                        // the views and Toast context are unusable, so the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            if (status == 1) {
                                JSONObject baseData = jsonObject.getJSONObject("base_data");
                                headUrl = baseData.getString("head_img");
                                ImageLoaderUtil.getImage(getActivity(), mCircleHeadImage,
                                        headUrl, R.mipmap.ic_user_header, R.mipmap.ic_user_header);
                                tv_UserName.setText(baseData.getString("user_name"));
                                tv_UserTrueName.setText(baseData.getString("real_name"));
                                // The server sends this placeholder text in place of a real name
                                // when the user is unverified, so the text itself decides the
                                // status label.
                                if ("未实名认证".equals(baseData.getString("real_name"))) {
                                    tv_isRealName.setText("未认证");
                                } else {
                                    // Once verified, the row is disabled so tapping it no longer
                                    // opens the real-name screen.
                                    rl_renzhengTrueName.setEnabled(false);
                                    tv_isRealName.setText("已认证");
                                }
                                tv_IdentityCardNumber.setText(baseData.getString("idcard"));
                                tv_phoneNumber.setText(baseData.getString("phone"));
                                // Same placeholder rule as the real name: this exact text means no
                                // phone is bound.
                                if ("未手机认证".equals(baseData.getString("phone"))) {
                                    tv_isBingdingPhone.setText("未绑定");
                                } else {
                                    tv_isBingdingPhone.setText("已绑定");
                                }
                                tv_Email.setText(baseData.getString("user_email"));
                                // Any value other than this placeholder counts as a bound email.
                                if (!"未进行邮箱验证".equals(baseData.getString("user_email"))) {
                                    tv_isBingdingEmail.setText("已绑定");
                                } else {
                                    tv_isBingdingEmail.setText("未绑定");
                                }

                                boolean isSetPayPassWord = baseData.getBoolean("is_pin");
                                // Caches the pay-password flag in shared preferences so it
                                // outlives this screen; apply writes it in the background.
                                sharedPreferences.edit().putBoolean(Default.IS_SETPAYPASSWORD, isSetPayPassWord).apply();
                                if (isSetPayPassWord) {
                                    tv_isSetPayPSW.setText("已设置");
                                } else {
                                    tv_isSetPayPSW.setText("未设置");
                                }
                                bg_loading.setVisibility(View.GONE);
                            } else {
                                // For any status other than 1, every field is cleared and every
                                // badge reset to its not-done label, so no stale profile stays on
                                // screen.
                                tv_UserName.setText("");
                                tv_UserTrueName.setText("");
                                tv_isRealName.setText("未认证");
                                tv_IdentityCardNumber.setText("");
                                tv_phoneNumber.setText("");
                                tv_isBingdingPhone.setText("未绑定");
                                tv_Email.setText("");
                                tv_isBingdingEmail.setText("未绑定");
                                tv_isSetPayPSW.setText("未设置");

                                // If the reply has no resultCode, getInt throws, the catch below
                                // skips the Toast, and the finally block still stops the spinner.
                                int resultCode = jsonObject.getInt("resultCode");
                                // Code 12 shows a blocking error dialog whose button logs the user
                                // out; the Toast below still shows for this code too.
                                if (resultCode == 12) {
                                    // 退出
                                    ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                                    Bundle bd = new Bundle();
                                    bd.putString("errorMessage", jsonObject.getString("message"));
                                    errorDialog.setArguments(bd);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                                    errorDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            exitLogIn();
                                        }
                                    });
                                    errorDialog.show(fragmentManager, "userExit");
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing or mistyped key stops filling the views at that point,
                            // leaving the fields that were already set.
                            e.printStackTrace();
                        } finally {
                            // Runs on success, failure and parse errors alike, so neither the
                            // overlay nor the refresh spinner stays visible.
                            bg_loading.setVisibility(View.GONE);
                            swipe_RefreshManagement.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Same detached-fragment guard as the success path.
                        if (getActivity() == null) {
                            return;
                        }
                        bg_loading.setVisibility(View.GONE);
                        swipe_RefreshManagement.setRefreshing(false);
                        Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                    }
                });
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ChangeHeadIcon:
                Intent changeHead = new Intent(getActivity(), ChangeHeadIconActivity.class);
                // Null if no profile load has succeeded yet.
                changeHead.putExtra(HEADTAG, headUrl);
                startActivity(changeHead);
                break;
            case R.id.rl_bangdingTel:
                Intent bindPhoneIntent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(bindPhoneIntent);
                break;
            case R.id.rl_yangzhengEmail:
                Intent bindEmailIntent = new Intent(getActivity(), BindingEmailActivity.class);
                startActivity(bindEmailIntent);
                break;
            case R.id.rl_renzhengTrueName:
                Intent realNameIntent = new Intent(getActivity(), RealNameProveActivity.class);
                startActivity(realNameIntent);
                break;
            case R.id.layout_pay_password_setting:
                //支付密码
                Intent payPasswordIntent = new Intent(getActivity(), PayPasswordSettingActivity.class);
                startActivity(payPasswordIntent);
                break;
            case R.id.bt_exitLogIn:
                // Same logout path as the forced exit when the server returns result code 12.
                exitLogIn();
                break;
            case R.id.toolbar_back:
                // Back closes the hosting activity rather than popping a fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void exitLogIn() {
        // A fresh lookup of the same default preferences, so it works without relying on the
        // field.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears every key in the default preferences, not only the token and id, including the
        // cached pay-password flag.
        editor.clear();
        // commit writes synchronously, so the login screen starts with the preferences already
        // empty.
        editor.commit();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Starts the login screen but leaves this activity in place.
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same load; the finally block in the response handler, or the
        // error listener, stops the spinner.
        getDate();
    }
}
