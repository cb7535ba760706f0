/*
 * Lets the user set a new password after a verification step, using a token and phone number taken
 * from the fragment arguments. onCreateView reads those arguments, finds the views and binds the
 * listeners. A submit click first checks network access and that both entries match; then
 * saveNewPassWords posts the form with Volley. When the JSON reply parses, its message is shown as
 * a toast, and status 1 replaces the container with LoginFragment on the back stack.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.cytalia.ddyt.util.EditTextWatcher;
import com.cytalia.ddyt.util.LogUtil;
import com.cytalia.ddyt.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindChangePasswordFragment extends Fragment implements View.OnClickListener{
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance;
     * initView still runs each time and binds the listeners again.
     */
    private View rootView;
    private EditText  et_newPassWords, et_newPassWordAgin;
    private ImageButton imgbtn_clean_password,imgbtn_clean_passWordAgin;
    private Button bt_changeMyNewPassWord;
    private RequestQueue mRequestQueue;
    private String appToken,bundle_phone,passWord,passWordAngin;
    private FragmentManager manager;
    private ImageView back;
    /**
     * 标题栏
     * **/
    private Toolbar toolbar;
    private TextView title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_find_change_password, container, false);

        }
        // Arguments must be set before display; a missing key yields null, which then goes into
        // the POST parameters as is.
        appToken = getArguments().getString("code_Token");
        bundle_phone = getArguments().getString("bundle_phone");
        // Captured here because the response callback uses it to swap in LoginFragment.
        manager = getActivity().getSupportFragmentManager();
        initView(rootView);
        return rootView;
    }

        private void initView(View view) {
            title = (TextView) view.findViewById(R.id.toolbar_tv_title);
            title.setText("修改密码");
            back = (ImageView) view.findViewById(R.id.toolbar_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            et_newPassWords = (EditText) view.findViewById(R.id.et_newPassWords);
            et_newPassWordAgin = (EditText) view.findViewById(R.id.et_newPassWordAgin);
            imgbtn_clean_password = (ImageButton) view.findViewById(R.id.imgbtn_clean_password);
            imgbtn_clean_passWordAgin = (ImageButton) view.findViewById(R.id.imgbtn_clean_passWordAgin);
            bt_changeMyNewPassWord = (Button) view.findViewById(R.id.bt_changeMyNewPassWord);
            // saveNewPassWords adds its request to this queue, so initView must run before any
            // submit.
            mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
            initEvent();
        }
    private void initEvent() {
        // Each field has its own watcher, tied to its own clear button and to the shared submit
        // button.
        et_newPassWords.addTextChangedListener(new EditTextWatcher(imgbtn_clean_password,new EditText[]{et_newPassWords},bt_changeMyNewPassWord));
        et_newPassWordAgin.addTextChangedListener(new EditTextWatcher(imgbtn_clean_passWordAgin,new EditText[]{et_newPassWordAgin},bt_changeMyNewPassWord));
        imgbtn_clean_password.setOnClickListener(this);
        imgbtn_clean_passWordAgin.setOnClickListener(this);

        bt_changeMyNewPassWord.setOnClickListener(this);
    }
    private void saveNewPassWords() {
        // 密码和token放在POST表单里发送，不放进URL
        final Map<String, String> params = new HashMap<>();
        params.put("app_token", appToken);
        params.put("cellphone", bundle_phone);
        // onClick has already checked that this equals the password field, so both entries carry
        // the same text.
        params.put("repassword", passWordAngin);
        params.put("password", passWord);
        StringRequest request = new StringRequest
                (Request.Method.POST, Default.saveNewPassWords,

                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String s) {
                                // The reply can arrive after the fragment has left its activity;
                                // returning then avoids a Toast and a transaction with no context.
                                if (getActivity() == null) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    LogUtil.d("response", jsonObject.toString());
                                    // A missing or non-integer status throws JSONException, which
                                    // is caught below, so neither the toast nor the navigation
                                    // happens.
                                    int status = jsonObject.getInt("status");
                                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Only status 1 moves on to login; any other status just shows
                                    // the server's message.
                                    if (1 == status) {

                                        LoginFragment loginFragment = new LoginFragment();
                                        // Replaces whatever fills fragment_container in the host
                                        // activity, and the back-stack entry is named
                                        // "LoginFragment".
                                        manager.beginTransaction().replace(R.id.fragment_container, loginFragment)
                                                .addToBackStack(loginFragment.getClass().getSimpleName())
                                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                                .commit();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new CommonErrorListener(getActivity())
                ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these pairs as the body of the POST request.
                return params;
            }
        };
        mRequestQueue.add(request);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_clean_password:
                et_newPassWords.setText("");
                break;
            case R.id.imgbtn_clean_passWordAgin:
                et_newPassWordAgin.setText("");
                break;
            case R.id.bt_changeMyNewPassWord:// 修改新密码

                // Kept in fields because saveNewPassWords reads them when it builds the form.
                passWord = et_newPassWords.getText().toString();
                passWordAngin = et_newPassWordAgin.getText().toString();
                //点击事件中进行改变密码的操作，注意请求网络完成改密码
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // The comparison is exact and case-sensitive, so two empty fields count as a
                    // match and still get sent.
                    if (passWord.equals(passWordAngin)) {
                        saveNewPassWords();
                    } else {
                        Toast.makeText(getActivity(), "检查输入，两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请检查网路设置", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Visibility follows count, the number of characters the latest change inserted, not the total
     * length: typing a letter shows bt, and a deletion hides it.
     */
    private void setTextWatcher(final EditText et, final ImageButton bt) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                if (count > 0) {

                    bt.setVisibility(View.VISIBLE);

                } else {

                    bt.setVisibility(View.GONE);

                }

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



    }

}
