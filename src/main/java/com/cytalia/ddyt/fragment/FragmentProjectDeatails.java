/*
 * Shows a project's HTML details in a WebView. The HTML comes from the host activity's intent
 * extra "mHtmlDetal". The fragment's toolbar is installed as the activity's action bar, with the
 * title 项目详情 and an up arrow.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cytalia.ddyt.R;

import java.io.UnsupportedEncodingException;

/**
 * 项目详情
 */
public class FragmentProjectDeatails extends Fragment {
    private View rootView;
    private Toolbar toolbar;
    private WebView vb_MyWeb;
    private String html;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items the activity or other fragments added, so only
        // menu_noselect's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_noselect, menu);
        //这样可以管理menu的显示不会直接进入有菜单的的状态
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_fragment_project_deatails, null);
        // Read from the activity's intent, not from fragment arguments, each time the view is
        // created.
        html = getActivity().getIntent().getStringExtra("mHtmlDetal");
        if (html == null || html.length() <= 0) html = "<p>未设置详情</p>"; //防止数据为空
        initView(rootView);
        try {
            initDate(html);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initView(View v) {
        setHasOptionsMenu(true);  //菜单在此处会起作用
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        //动态的更改toolbar的返回标志
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("项目详情");
        //添加一个系统的回退标志
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        vb_MyWeb = (WebView) v.findViewById(R.id.vb_MyWeb);
    }

    private void initDate(String mhtml) throws UnsupportedEncodingException {
        // Encoding to UTF-8 and decoding back gives equal text for well-formed strings. The
        // checked exception comes from naming the charset by string.
        String mStr = new String(mhtml.getBytes("utf-8"), "utf-8");
        // A null base URL loads the page as about:blank, so relative links and images in the HTML
        // have no base to resolve against.
        vb_MyWeb.loadDataWithBaseURL(null, mStr, "text/html", "utf-8", null);
        vb_MyWeb.getSettings().setJavaScriptEnabled(true);
        vb_MyWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }
}
