/*
 * Lets the user verify their identity with a real name and an ID card number. When the view is
 * created it reads the current user id and app token from default preferences, builds the request
 * queue and queries the verification status at once; any status other than 1 fills and locks the
 * form. Submitting checks both fields, shows a loading dialog and posts the data, finishing the
 * screen when the server answers with status 1.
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
import android.widget.Button;
import android.widget.EditText;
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
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.RtxProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：先查询是否已认证，未认证时提交真实姓名和身份证号
 */
public class RealNameProveFragment extends Fragment implements View.OnClickListener {

    /**
     * Form inputs; checkRealName locks them when the user is already verified.
     */
    private EditText et_realName, et_idCard;
    private Button btn_realNameCommit;
    private RequestQueue mRequestQueue;
    /**
     * Read once in onCreateView; they are 0 and null when no values are stored, and are sent as
     * they are in both requests.
     */
    private int mUserId;
    private String mAppToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_real_name_prove, container, false);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserId = sp.getInt("com.cytalia.oldranch.currentId", 0);
        mAppToken = sp.getString("com.cytalia.oldranch.currentAppToken", null);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        // Must run before checkRealName, because the response handler writes into the views that
        // initView looks up.
        initView(v);
        checkRealName();
        return v;
    }

    private void initView(View v) {
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("实名认证");
        v.findViewById(R.id.toolbar_item).setVisibility(View.GONE);
        et_realName = (EditText) v.findViewById(R.id.et_realName);
        et_idCard = (EditText) v.findViewById(R.id.et_idCard);
        btn_realNameCommit = (Button) v.findViewById(R.id.btn_realNameCommit);
        btn_realNameCommit.setOnClickListener(this);
    }

    /**
     * status 1 "未实名认证"可以认证；status 0 时显示服务器信息和已认证的姓名、身份证号
     */
    private void checkRealName() {
        // Parameters are joined straight into the query; for example, uid 42 and token abc give
        // ?uid=42&app_token=abc.
        String url = Default.REALNAME + "?uid=" + mUserId + "&app_token=" + mAppToken;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            // Any status other than 1 locks the form, and the message, real_name
                            // and idcard keys must be present; a missing key throws after the
                            // earlier lines have run, for example leaving the button disabled
                            // while the fields stay editable.
                            if (status != 1) {
                                btn_realNameCommit.setEnabled(false);
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                et_realName.setText(jsonObject.getString("real_name"));
                                et_idCard.setText(jsonObject.getString("idcard"));
                                et_realName.setEnabled(false);
                                et_idCard.setEnabled(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new CommonErrorListener(getActivity()));
        mRequestQueue.add(request);
    }

    private void commitRealName() {
        // Trimmed values are captured as finals, so getParams sends exactly what was checked, even
        // if the fields change later.
        final String realName = et_realName.getText().toString().trim();
        final String idCard = et_idCard.getText().toString().trim();
        // An empty name is reported first, and the ID check runs only when a name is present; the
        // ID number's format is not checked.
        if (realName.isEmpty()) {
            Toast.makeText(getActivity(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        } else if (idCard.isEmpty()) {
            Toast.makeText(getActivity(), "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request is queued; the success, JSON-failure and network-error paths
        // below all dismiss it.
        final Dialog dialog = RtxProgressDialog.createLoadingDialog(getActivity(), "正在认证...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Default.REALNAME_APPROVE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The server message is shown whatever the outcome, before the status
                            // is checked.
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // 认证成功回到账户设置，它在onResume里重新读取资料
                            if (jsonObject.getInt("status") == 1) {
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                }, new CommonErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses first, then falls back to the shared error handling.
                dialog.dismiss();
                super.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body; uid becomes text through string
                // concatenation, so 42 becomes "42".
                Map<String, String> params = new HashMap<>();
                params.put("uid", mUserId + "");
                params.put("app_token", mAppToken);
                params.put("realname", realName);
                params.put("idcard", idCard);
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the toolbar back icon and the submit button, chosen by view id.
        switch (v.getId()) {
            case R.id.toolbar_back:
                getActivity().finish();
                break;
            case R.id.btn_realNameCommit:
                commitRealName();
                break;
        }
    }
}
