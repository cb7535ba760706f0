/*
 * First step of password recovery: the user types a phone number, asks for a verification code,
 * then submits phone and code for checking. onClick validates the fields and calls getCode or
 * checkCode, and both queue GET requests on the Volley queue set up in onCreateView. A check with
 * status 1 swaps this screen for FindChangePasswordFragment and passes it the returned token and
 * the phone. The toolbar back arrow closes the whole activity, not just this step.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.ObtainCodeListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.VerificationCodeCountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一步：手机号收验证码，验证通过后换成FindChangePasswordFragment设置新密码
 */
public class RetrievePasswordFragment extends Fragment implements View.OnClickListener {

    private EditText et_retrievePhone, et_retrieveCode;
    private Button btn_getRetrieveCode;
    private VerificationCodeCountDownTimer mCodeCountDownTimer;
    private RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_retrieve_password, container, false);
        // Set before any button listener is attached, so getCode and checkCode can always add to
        // it.
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("找回密码");
        // The shared toolbar's extra item is hidden on this screen.
        v.findViewById(R.id.toolbar_item).setVisibility(View.GONE);
        et_retrievePhone = (EditText) v.findViewById(R.id.et_retrievePhone);
        et_retrieveCode = (EditText) v.findViewById(R.id.et_retrieveCode);
        btn_getRetrieveCode = (Button) v.findViewById(R.id.btn_getRetrieveCode);
        btn_getRetrieveCode.setOnClickListener(this);
        v.findViewById(R.id.btn_retrieveNext).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before the switch so both buttons validate the same value; input of
        // only spaces counts as empty.
        String phone = et_retrievePhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.toolbar_back:
                getActivity().finish();
                break;
            // Only emptiness is checked here; the number's format is not checked in this class.
            case R.id.btn_getRetrieveCode:
                if (phone.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(phone);
                }
                break;
            // Both fields must be filled; the phone is checked first, so with both blank only the
            // phone prompt appears.
            case R.id.btn_retrieveNext:
                String code = et_retrieveCode.getText().toString().trim();
                if (phone.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (code.isEmpty()) {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    checkCode(phone, code);
                }
                break;
        }
    }

    /**
     * 倒计时先开始，发送失败时ObtainCodeListener停止倒计时并提示
     */
    private void getCode(String phone) {
        // A new timer per request: 1000 * 30 = 30000 ms in 1000 ms ticks, i.e. 30 ticks; the same
        // button is also given to ObtainCodeListener.
        mCodeCountDownTimer = new VerificationCodeCountDownTimer(getActivity(), btn_getRetrieveCode, 1000 * 30, 1000);
        mCodeCountDownTimer.start();
        // Made unclickable before the request is queued so a second tap cannot send another code
        // request; nothing in this class makes it clickable again.
        btn_getRetrieveCode.setClickable(false);
        // The phone goes in the query parameter cellphone; network failures are handled by
        // CommonErrorListener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Default.retrievePasswordUrl + "?cellphone=" + phone, null,
                new ObtainCodeListener(getActivity(), mCodeCountDownTimer, btn_getRetrieveCode),
                new CommonErrorListener(getActivity()));
        mRequestQueue.add(request);
    }

    /**
     * 验证码正确时服务器返回app_token，修改密码时用它
     */
    private void checkCode(final String phone, String code) {
        // GET with cellphone and code as query parameters; the reply's status field decides the
        // next step.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Default.retrievePasswoedCheckCodeUrl + "?cellphone=" + phone + "&code=" + code, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Status 1 means the code was accepted; the token is stored under
                            // code_Token and the phone under bundle_phone in the next fragment's
                            // arguments.
                            if (jsonObject.getInt("status") == 1) {
                                FindChangePasswordFragment fragment = new FindChangePasswordFragment();
                                Bundle bd = new Bundle();
                                bd.putString("code_Token", jsonObject.getString("app_token"));
                                bd.putString("bundle_phone", phone);
                                fragment.setArguments(bd);
                                // replace plus addToBackStack, tagged with the class's simple
                                // name, lets the back key pop back to this step instead of leaving
                                // the activity.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_container, fragment)
                                        .addToBackStack(fragment.getClass().getSimpleName())
                                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                        .commit();
                            } else {
                                // Any other status shows the server's message text.
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply missing status, app_token or message ends here and is only
                            // logged.
                            e.printStackTrace();
                        }
                    }
                }, new CommonErrorListener(getActivity()));
        mRequestQueue.add(request);
    }
}
