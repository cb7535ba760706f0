/*
 * Shows a recharge payment page inside a web view, built from the current user id and an amount
 * taken from the hosting activity's intent. onCreate reads both values before onCreateView
 * inflates the layout and initView configures the web view and loads the URL, so the fields are
 * set before any load. A chrome client drives a progress bar from page-load progress. A JavaScript
 * bridge named "webview" lets the page close the hosting activity, and the web view's cache is
 * cleared when the fragment is destroyed.
 */
package com.cytalia.ddyt.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.ui.ProgressWebview;
import com.cytalia.ddyt.util.Default;

public class RechargeWebViewFragment extends Fragment {
    View mRootView;
    private ProgressWebview wv_recharge;
    private ProgressBar progressBar;
    private WebSettings settings;
    private int userID;
    private String money;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to 0 when no id was stored, and that 0 is still placed in the URL as uid.
        userID = mSharedPreferences.getInt("com.cytalia.oldranch.currentId", 0);
        // May be null if the intent has no "money" extra; string concatenation would then put the
        // text null into the t_money parameter.
        money = getActivity().getIntent().getStringExtra("money");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, but initView still runs on every call,
        // re-binding listeners and reloading the page on the same views.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_webview_recharge, null, false);
        }
        initView(mRootView);
        return mRootView;
    }

    @SuppressLint("JavascriptInterface")
    private void initView(View v) {
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar7);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("支付页面");

        wv_recharge = (ProgressWebview) v.findViewById(R.id.wv_recharge);
        settings = wv_recharge.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        //如果不设置WebViewClient，请求会跳转系统浏览器
        wv_recharge.setWebViewClient(new WebViewClient());
        wv_recharge.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden with GONE; below 100 it is shown again only if it is
                // INVISIBLE, so once it is GONE it stays hidden for later loads while its progress
                // value still updates.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    progressBar.setVisibility(View.GONE);
                } else {
                    //更新进度
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Script in the loaded page can call window.webview.finishCurrentActivity() through this
        // object.
        wv_recharge.addJavascriptInterface(new MyWebViewInterface(getActivity()), "webview");
        // With userID 12 and money "50", the query ?uid=12&t_money=50 is appended to
        // Default.RECHARGE; neither value is URL-encoded.
        wv_recharge.loadUrl(Default.RECHARGE + "?uid=" + userID + "&t_money=" + money);

    }

    private class MyWebViewInterface {
        /**
         * The activity captured when initView ran; this is the one a script call will finish.
         */
        FragmentActivity context;

        MyWebViewInterface(FragmentActivity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void finishCurrentActivity() {
            // Bridge methods are invoked on a background thread owned by the web view, not on the
            // UI thread.
            context.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also deletes disk-cached files; the web view cache is shared by all web
        // views in the application.
        wv_recharge.clearCache(true);
    }
}
