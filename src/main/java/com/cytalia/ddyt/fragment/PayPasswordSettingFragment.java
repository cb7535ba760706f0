/*
 * Screen that sets or changes the payment password. A stored is_SetPayPassWord flag decides
 * whether the old password is also asked for and sent. commitPSW posts the new password, token and
 * user id, plus the old one when the flag is set, to Default.SETPAYPASSWORD. On status 1 with the
 * message "设置成功" it stores Default.IS_SETPAYPASSWORD as true and closes the host activity; other
 * replies only show their message.
 */
package com.cytalia.ddyt.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordSettingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Toolbar mToolbar;
    private View rootView;
    private EditText et_NewPayPassWord, et_OldPayPassWord;
    private Button btn_setPayPSW;
    private String mApp_Token;
    private int mUserId;
    /**
     * Read once when the view is created; it switches the hints and button text and decides
     * whether "oldpwd" is sent.
     */
    private boolean isSetPayPassWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isSetPayPassWord = sharedPreferences.getBoolean("is_SetPayPassWord", false);
        mApp_Token = sharedPreferences.getString("com.cytalia.oldranch.currentAppToken", null);
        mUserId = sharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        if (null == rootView) {
            // The view is kept across recreation, and initView runs again on the same views each
            // time.
            rootView = inflater.inflate(R.layout.fragment_change_user_info, container, false);
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces whatever the host put in the menu with the menu_noselect items.
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }



    private void initView(View v) {
        setHasOptionsMenu(true);
        //功能条
        ImageView toolbar_back = (ImageView) rootView.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView tv_title= (TextView) rootView.findViewById(R.id.toolbar_tv_title);
        tv_title.setText("支付密码重置");

        et_NewPayPassWord = (EditText) v.findViewById(R.id.et_NewPayPassWord);
        et_OldPayPassWord = (EditText) v.findViewById(R.id.et_OldPayPassWord);
        btn_setPayPSW = (Button) v.findViewById(R.id.btn_setPayPSW);
        btn_setPayPSW.setOnClickListener(this);

        // Without this the layout's own hints and button text stay, as for a first-time setting.
        if (isSetPayPassWord) {//如果设置过支付密码，提示变更
            et_NewPayPassWord.setHint("请输入新的支付密码");
            et_OldPayPassWord.setHint("请输入旧的支付密码");
            btn_setPayPSW.setText("确认修改");
        }
    }


    private void commitPSW() {
        // The fields are read as typed at the moment of the click; nothing here checks for empty
        // input or length.
        String newPayPSW = et_NewPayPassWord.getText().toString();
        String oldPayPSW = et_OldPayPassWord.getText().toString();

        // 密码和token放在POST表单里发送，不放进URL
        final Map<String, String> params = new HashMap<>();
        params.put("newpwd1", newPayPSW);
        params.put("app_token", mApp_Token);
        params.put("uid", mUserId + "");
        // Only when a password was set before, the old one is added; a first-time setting sends
        // just newpwd1.
        if (isSetPayPassWord) {//如果设置过交易密码
            params.put("oldpwd", oldPayPSW);
        }
        LogUtil.i("response", Default.SETPAYPASSWORD);
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                Default.SETPAYPASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Stops once the fragment is detached, since the code below needs the
                        // activity for toasts and preferences.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            LogUtil.i("response", jsonObject.toString());
                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            // Both must hold: with status 1 and any other message the screen shows
                            // the toast and stays open.
                            if (status == 1 && "设置成功".equals(message)) {
                                SharedPreferences sp =
                                        PreferenceManager.getDefaultSharedPreferences(getActivity());
                                sp.edit().putBoolean(Default.IS_SETPAYPASSWORD, true).apply();
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new CommonErrorListener(getActivity())
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_setPayPSW) {
            commitPSW();
        }
    }
}
