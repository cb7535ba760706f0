/*
 * Second registration step: reads the phone number and referral value passed in the activity
 * intent, requests an SMS code for that number, and submits the code and password to create the
 * account. onCreateView reads the intent extras and builds the request queue before initView and
 * initEvent run, so both network methods see those fields. Tapping get-code starts a 30-second
 * countdown on the button while the code request is sent. Tapping confirm checks that both inputs
 * are non-empty and posts the form. After a successful registration the phone number is saved to
 * default shared preferences and the login screen opens.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面2
 */
public class Register2Fragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    /**
     * Taken from the intent; it is null if the extra is absent, and it is then concatenated as the
     * text null into the code URL.
     */
    private String et_register_phonenum;
    private TextView tv_getcode;
    /**
     * Only its trimmed text is read, both for the empty check and for the posted code.
     */
    private TextView et_erification_code;
    private TextView et_passwor;
    private TextView tv_password_info;
    private TextView tv_confirm;
    /**
     * A new timer replaces this one each time the get-code button is tapped.
     */
    private TimeCount timeCount;
    private RequestQueue mRequestQueue;
    /**
     * Referral value from the first step; it is an empty string, not null, when the user left it
     * blank there.
     */
    private String et_register_recommend;
    private SharedPreferences mSharedPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_ attributes are not applied.
        mRootView = inflater.inflate(R.layout.fragment_register2, null, false);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        // The extras are read here, before initView and initEvent, so the click handlers find them
        // already set.
        et_register_phonenum = getActivity().getIntent().getStringExtra("et_register_phonenum");
        et_register_recommend = getActivity().getIntent().getStringExtra("et_register_recommend");
        initView(mRootView);
        initEvent();
        return mRootView;
    }

    private void initEvent() {
        tv_getcode.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

    }

    private void initView(View v) {
        //头部
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("注册");
        //初始化控件
        et_erification_code = (TextView) v.findViewById(R.id.et_erification_code);
        tv_getcode = (TextView) v.findViewById(R.id.tv_getcode);
        et_passwor = (TextView) v.findViewById(R.id.et_password);
        tv_password_info = (TextView) v.findViewById(R.id.tv_password_info);
        SpannableString ss = new SpannableString(tv_password_info.getText());
        // Colours characters 3 to 6 of the text (the end index 7 is exclusive); if the text is
        // shorter than 7 characters, setSpan throws.
        ss.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_password_info.setText(ss);
        tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode://获取验证码
                //倒计时
                timeCount = new TimeCount(30000, 1000);
                // The countdown and the code request are independent, so the countdown runs
                // whether or not the request succeeds.
                timeCount.start();
                //请求验证码
                getVertificationCode();

                break;
            case R.id.tv_confirm:
                String password = et_passwor.getText().toString().trim();
                // The password argument is not used by the request, which reads the field again
                // inside getParams.
                conrirm(et_register_phonenum, password);
                break;
        }
    }

    /**
     * 确定注册按钮的点击
     */
    private void conrirm(final String phonenum, final String password) {
        // The code and password must both be non-empty after trimming; no length or format check
        // is made.
        if (!(TextUtils.isEmpty(et_erification_code.getText().toString().trim())) &&
                (!TextUtils.isEmpty(et_passwor.getText().toString().trim()))) {
            //与后台交互
            StringRequest request = new StringRequest(Request.Method.POST, Default.addUserUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Stops if the response arrives after the fragment has lost its
                            // activity.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = jsonObject.getInt("status");
                                String message = jsonObject.getString("message");
                                // Status 1 is success; any other status shows the server message
                                // in a toast near the top of the screen.
                                if (status == 1) {//注册成功
                                    //保存手机号，登录界面用它预填用户名；密码不保存
                                    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // commit writes synchronously and returns only after the value
                                    // is stored.
                                    mSharedPreferences.edit().putString("et_register_phonenum", phonenum).commit();
                                    //跳转到登录界面
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    // This activity is not finished, so it stays on the back stack
                                    // beneath the login screen.
                                    startActivity(intent);
                                } else {
                                    Toast toast=Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.TOP, 0, 10);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // personphone and nickname both carry the referral value from the first step,
                    // and cellphone carries the phone number from the intent.
                    map.put("personphone", et_register_recommend);
                    map.put("nickname", et_register_recommend);
                    map.put("password", et_passwor.getText().toString().trim());
                    map.put("code", et_erification_code.getText().toString().trim());
                    map.put("cellphone", et_register_phonenum);

                    map.toString();
                    return map;
                }
            };
            mRequestQueue.add(request);
        } else {
            Toast.makeText(getActivity(), "请输入验证码或密码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求验证码
     */
    public void getVertificationCode() {
        // With phone 123 and an empty referral, ?cellphone=123&personphone= is appended to
        // Default.sendCodeUrl; the values are not URL-encoded.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Default.sendCodeUrl + "?cellphone=" + et_register_phonenum + "&personphone=" + et_register_recommend, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (getActivity() == null) {
                            return;
                        }
                        object.toString();
                        try {
                            int status = object.getInt("status");
                            String message = object.getString("message");
                            // Success and failure end the same way: the server message is shown as
                            // a toast.
                            if (status == 1) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * 倒计时内部类
     */
    class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reapplied on every tick, so the button stays unclickable for the whole countdown.
            tv_getcode.setClickable(false);
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables taps once the full 30 seconds have passed.
            tv_getcode.setText("获取验证码");
            tv_getcode.setClickable(true);
        }
    }


}
