/*
 * A lazily created shared instance that loads an HTML string into a given WebView, using
 * Default.ip as the base URL.
 */
package com.cytalia.ddyt.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * 在 WebView 中显示服务器返回的 HTML 片段
 */
public class WebViewUtil {

    private static WebViewUtil mInstance;

    private WebViewUtil() {
    }

    public static synchronized WebViewUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebViewUtil();
        }
        return mInstance;
    }

    /**
     * @param html HTML 片段，相对地址按服务器地址解析
     */
    public void loadingHTML(WebView webView, String html) {
        // loadDataWithBaseURL is used rather than loadData so that relative links and images
        // resolve against the base URL; history URL is null.
        webView.loadDataWithBaseURL(Default.ip, html, "text/html", "utf-8", null);
    }
}
