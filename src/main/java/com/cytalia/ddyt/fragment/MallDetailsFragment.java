/*
 * Shows HTML stored under the default preferences' borrowInfo key in a WebView that has JavaScript
 * enabled and uses a single-column layout.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cytalia.ddyt.R;

/**
 * 项目详情页：显示MallItemFragment存下的borrowInfo（HTML）
 */
public class MallDetailsFragment extends Fragment {

    private WebView wv_mallDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mall_details, container, false);
        wv_mallDetails = (WebView) v.findViewById(R.id.wv_mallDetails);
        wv_mallDetails.getSettings().setJavaScriptEnabled(true);
        wv_mallDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read in onResume rather than onCreateView, so each return to this page shows whatever
        // HTML was stored most recently.
        String html = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("borrowInfo", "");
        if (html.length() <= 0) html = "<p>未设置详情</p>"; //防止数据为空
        // With a null base URL and explicit text/html and utf-8, the stored string renders as a
        // page, but relative paths have no base to resolve against.
        wv_mallDetails.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
