/*
 * Shows one news article in a ProgressWebview, with the article id taken from the hosting
 * activity's launch intent. onCreate builds the request queue and reads news_id. onCreateView
 * binds the toolbar and WebView and then calls initData to request the article. The response
 * stores title and content and loads content into the WebView as HTML.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.ui.ProgressWebview;
import com.cytalia.ddyt.util.Default;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsFragment extends Fragment {

    private ImageView toolbar_back, toolbar_item;
    private TextView toolbar_tv_title;

    private TextView news_title;
    private ProgressWebview news_content;
    private String content, title, news_id;
    private RequestQueue mRequestQueue;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();

        // Requires the activity to have been started with extras, since a null from getExtras()
        // throws NullPointerException here; if the key is absent, news_id is null and is sent as
        // the text null.
        news_id = getActivity().getIntent().getExtras().getString("news_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.newsdetails_fragment, null, false);

        initView(rootView);
        initData();

        return rootView;
    }

    private void initData() {
        JsonObjectRequest reques = new JsonObjectRequest(Request.Method.GET,
                Default.NEWS_DETAILS_URL+"?id="+news_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    if (object.getInt("status") == 1){
                        title = object.getString("title");
                        content = object.getString("content");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Loads in finally, so it also runs when status is not 1 or parsing fails;
                    // content then keeps its previous value, which is null before any successful
                    // response.
                    news_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                }
            }
        }, new Response.ErrorListener() {
            // Network errors produce no message, and the WebView stays empty.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        mRequestQueue.add(reques);
    }


    private void initView(View v) {

        toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("资讯详情");
        toolbar_item = (ImageView)v.findViewById(R.id.toolbar_item);
        toolbar_item.setVisibility(View.GONE);


        news_content = (ProgressWebview) v.findViewById(R.id.news_content);
        // JavaScript is enabled so scripts inside the article HTML can run, and a plain
        // WebViewClient keeps link navigation inside this WebView instead of handing it to another
        // app.
        news_content.getSettings().setJavaScriptEnabled(true);
        news_content.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
