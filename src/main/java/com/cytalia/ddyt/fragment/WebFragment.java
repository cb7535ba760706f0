/*
 * Shows a web page in a WebView, taking its address and title from the hosting activity's intent
 * under EXTRA_URL and EXTRA_TITLE. The title and an up arrow go on the activity's support action
 * bar, so the host must be an AppCompatActivity that has one.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytalia.ddyt.R;

/**
 * 通用网页：WebActivity的intent带网址和标题，标题显示在WebActivity的toolbar上
 */
public class WebFragment extends Fragment {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getIntent().getStringExtra(EXTRA_TITLE));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView wv_web = (WebView) v.findViewById(R.id.wv_web);
        // Pages that rely on scripts run inside this WebView.
        wv_web.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开，不跳转系统浏览器
        wv_web.setWebViewClient(new WebViewClient());
        String url = getActivity().getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra the WebView is left empty rather than being asked to load null.
        if (url != null) {
            wv_web.loadUrl(url);
        }
        return v;
    }
}
