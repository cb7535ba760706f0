/*
 * Shows one notice in a web view. onCreate reads the notice id from the host activity's intent and
 * builds the request queue. onCreateView inflates the layout, and initView starts the loading
 * animation and sends the request. initView then sets the title and back button and enables
 * JavaScript in the web view. A status-1 response loads the notice's HTML into the web view; any
 * other status shows the server message. The loading image is hidden once a response or error
 * arrives, unless the fragment has already detached.
 */
package com.cytalia.ddyt.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.ui.ProgressWebview;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadNewsDetailsFragment extends Fragment {
    private View mRootView;
    private RequestQueue mRequestqueue;
    private ImageView bg_loading;
    private AnimationDrawable animationDrawable;
    private TextView tv_title;
    private WebSettings settings;
    private ProgressWebview pwv_headnews_details;
    private String id;
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity's intent, not from fragment arguments; if the extra is absent,
        // Java string concatenation sends "?id=null".
        id = getActivity().getIntent().getStringExtra("id");
        mRequestqueue = RequestQueueBuilder.getInstance(getActivity()).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_headnews_detals, null, false);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View v) {
        bg_loading = (ImageView) v.findViewById(R.id.bg_loading);
        animationDrawable = (AnimationDrawable) bg_loading.getBackground();
        animationDrawable.start();
        // Volley delivers the response later on the main thread, after initView returns, so
        // pwv_headnews_details is assigned by the time onResponse uses it.
        getData();

        TextView title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        title.setText("公告详情");
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        pwv_headnews_details = (ProgressWebview) v.findViewById(R.id.pwv_headnews_details);

        settings = pwv_headnews_details.getSettings();
        settings.setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the user taps load inside this web view instead of
        // being handed to another app.
        pwv_headnews_details.setWebViewClient(new WebViewClient());

    }

    private void getData() {
        StringRequest request = new StringRequest(Request.Method.GET, Default.HEAD_NEWS_DETAILS + "?id=" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Returns early once the fragment has detached, so no toast or view update runs
                // without an activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    // message is read before the status check, so a status-1 body without a
                    // message key throws and the content is never loaded.
                    String message = jsonObject.getString("message");

                    if (status == 1) {
                        String content = jsonObject.getString("content");
                        String title = jsonObject.getString("title");

                        // The notice body is loaded as an HTML string with a null base URL, so
                        // relative links or images in it have no site to resolve against.
                        pwv_headnews_details.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a non-1 status or a parsing error, so the loading image
                    // is always hidden once a body arrives while attached.
                    animationDrawable.stop();
                    bg_loading.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                animationDrawable.stop();
                bg_loading.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();

            }
        });
        mRequestqueue.add(request);
    }
}
