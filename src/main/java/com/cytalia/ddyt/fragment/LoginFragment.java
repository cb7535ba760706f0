/*
 * Shows a login form, checks the username and password locally, then POSTs them as form fields. On
 * status 1 it stores the user id, app token, portrait URL, a logged-in flag and the username in
 * the default shared preferences. It then broadcasts a change and finishes the hosting activity.
 * The view is inflated once and kept in rootView. Every create and resume re-runs initView, which
 * refills the username from preferences and removes any stored "password" entry.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.RegisterActivity;
import com.cytalia.ddyt.activity.RetrievePasswordActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.User;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.EditTextWatcher;
import com.cytalia.ddyt.util.NetworkUtils;
import com.cytalia.ddyt.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Username first, then password; the same array goes to both text watchers together with the
     * login button.
     */
    EditText[] mLoginEdits;//登陆输入框
    EditText mEdit_username;
    EditText mEdit_password;
    ImageButton mImgbtn_clean_username;
    ImageButton mImgbtn_clean_password;
    Button mBtn_login;
    TextView btn_register;
    RequestQueue mRequestQueue;
    private LayoutInflater mLayoutInflater;
    private SharedPreferences mSharedPreferences;
    private ProgressBar progressBar4;
    private TextView btn_retrieve;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the fragment's view is recreated, so any text already
        // typed survives; initView then looks up the same children again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        initView(rootView);
        initEvent();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading preferences on resume means a value saved under "et_register_phonenum" while
        // another screen was on top appears on return, replacing whatever was typed in the
        // username field.
        initView(rootView);
    }

    private void initView(View v) {
        mEdit_username = ((EditText) v.findViewById(R.id.edit_username));
        mEdit_password = ((EditText) v.findViewById(R.id.edit_password));
        // Empty string when nothing has been saved, which leaves the field blank.
        String userName = mSharedPreferences.getString("et_register_phonenum", "");
        // 密码不留在偏好设置里，早先注册时存下的也一并删掉
        mSharedPreferences.edit().remove("password").apply();
        mEdit_username.setText(userName);
        mLoginEdits = new EditText[]{mEdit_username, mEdit_password};
        mImgbtn_clean_username = (ImageButton) v.findViewById(R.id.imgbtn_clean_username);
        mImgbtn_clean_password = (ImageButton) v.findViewById(R.id.imgbtn_clean_password);
        mBtn_login = (Button) v.findViewById(R.id.btn_login);
        btn_register = (TextView) v.findViewById(R.id.btn_register);
        progressBar4 = (ProgressBar) v.findViewById(R.id.progressBar4);
        btn_retrieve = (TextView) v.findViewById(R.id.btn_retrieve);
    }


    private void initEvent() {
        // Each watcher gets its own clear button but shares the field array and login button, so
        // each can react to the state of both fields.
        mEdit_username.addTextChangedListener(new EditTextWatcher(mImgbtn_clean_username, mLoginEdits, mBtn_login));
        mEdit_password.addTextChangedListener(new EditTextWatcher(mImgbtn_clean_password, mLoginEdits, mBtn_login));
        mImgbtn_clean_username.setOnClickListener(this);
        mImgbtn_clean_password.setOnClickListener(this);
        mImgbtn_clean_username.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        mBtn_login.setOnClickListener(this);
        btn_retrieve.setOnClickListener(this);
        mEdit_username.setOnFocusChangeListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, since this fragment is the single click listener for the clear
        // buttons, login, register and retrieve views.
        switch (v.getId()) {
            case R.id.imgbtn_clean_username:
                mEdit_username.setText("");
                break;
            case R.id.imgbtn_clean_password:
                mEdit_password.setText("");
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_retrieve:
                Intent retrieveIntent = new Intent(getActivity(), RetrievePasswordActivity.class);
                startActivity(retrieveIntent);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Shown before validation; each failed check hides it again before returning.
        progressBar4.setVisibility(View.VISIBLE);
        final String userName = mEdit_username.getText().toString();
        final String password = mEdit_password.getText().toString();
        // The username is checked first, so when both fields are invalid only the username message
        // appears.
        if (!StringUtils.isUserName(userName)) {
            Toast.makeText(getActivity(), "用户名格式不正确", Toast.LENGTH_SHORT).show();
            progressBar4.setVisibility(View.GONE);
            return;
        } else if (!StringUtils.isPassword(password)) {
            Toast.makeText(getActivity(), "密码格式不正确", Toast.LENGTH_SHORT).show();
            progressBar4.setVisibility(View.GONE);
            return;
        }
        // When no network is available, no request is built or queued.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Default.loginUserUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The response can arrive after the fragment has left its activity; then there
                    // is no context for toasts or navigation, so it is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        // Only status 1 counts as success; any other value shows the
                        // wrong-credentials toast and hides the progress bar.
                        if (status == 1) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            User user = new User();
                            user.setAppToken(jsonObject.getString("app_token"));
                            // The uid arrives as a string and is parsed to int; this is the id
                            // InviteFriendsFragment reads back under the same key.
                            user.setId(Integer.parseInt(jsonObject.getString("uid")));
                            user.setHeadPortaitUrl(jsonObject.getString("touxiang"));
                            mSharedPreferences.edit().putInt("com.cytalia.oldranch.currentId", user.getId()).apply();
                            mSharedPreferences.edit().putString("com.cytalia.oldranch.currentAppToken", user.getAppToken()).apply();
                            mSharedPreferences.edit().putString("com.cytalia.oldranch.headportrait", user.getHeadPortaitUrl()).apply();
                            mSharedPreferences.edit().putBoolean("is_Logined", true).apply();
                            //登录成功后把用户名保存下来
                            mSharedPreferences.edit().putString(Default.USERNAME, mEdit_username.getText().toString().trim()).commit();
                            Intent intent = new Intent();
                            intent.setAction(Default.ACTION_CHANGE_FIND);
                            // Sent before finishing, while getActivity() still returns a usable
                            // context.
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "账号或密码错误", Toast.LENGTH_SHORT).show();
                            progressBar4.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Same detached-fragment guard as the success path.
                    if (getActivity() == null) {
                        return;
                    }
                    progressBar4.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", userName);
                    params.put("password", password);
                    return params;
                }
            };
            mRequestQueue.add(stringRequest);
        } else {
            // The progress bar shown at the start of login is not hidden on this path.
            Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
