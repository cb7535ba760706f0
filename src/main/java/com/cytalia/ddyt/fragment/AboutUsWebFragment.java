/*
 * Shows the company introduction text fetched from the server. onCreate builds the Volley request
 * queue and reads the tag from the host activity's intent. onCreateView inflates the layout and
 * calls initView, which sets the title and the back handler. Only when the tag is 0 does initData
 * send a GET for id 16 and copy the response's "content" string into tv_content.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司相关信息
 */
public class AboutUsWebFragment extends Fragment {
    private RequestQueue mRequestQueue;
    private View rootView;
    private TextView toolbar_title, tv_content;
    private ImageView toolbar_back;
    private WebView web_MyWebView;
    private Button query;
    private int mTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        // Read from the host activity's intent, not from fragment arguments; a missing extra
        // yields 0, so the introduction loads by default.
        mTag = getActivity().getIntent().getIntExtra(AboutCompanyFragment.TAG_INTRODUCTION, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // any container.
        rootView = inflater.inflate(R.layout.companyintroduct, null, false);
        initView(rootView);
        return rootView;
    }

    private void initEvent() {
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initView(View v) {
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_title.setText("公司简介");

        initEvent();
        // 标记0为公司简介，即公司信息接口里id为16的内容
        if (mTag == 0) {
            initData();
        }
    }

    private void initData() {
        // The query is built by appending "?id=16" to Default.COMPANY_INFO, so that base value
        // must not already carry a query string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Default.COMPANY_INFO + "?id=16", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // If "content" is absent, the JSONException is printed and the text
                            // view keeps whatever the layout gave it.
                            tv_content.setText(object.getString("content"));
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

}
