/*
 * Shows a mall site in a ProgressWebview with a toolbar. The toolbar arrow closes the host
 * activity. JavaScript is enabled, and a plain WebViewClient keeps link navigation inside the
 * view. The back key moves through the web history first.
 */
package com.cytalia.ddyt.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.ui.ProgressWebview;

public class MarketFragment extends Fragment {
    private View rootView;
    private ProgressWebview wv_market;
    private WebSettings settings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_market, null, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        TextView toolbar_tv_title = (TextView) v.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("示例商城");
        ImageView toolbar_back = (ImageView) v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        wv_market = (ProgressWebview) v.findViewById(R.id.wv_market);
        settings = wv_market.getSettings();
        wv_market.loadUrl("http://m.mall.example/");
        settings.setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would be handed to another app instead of loading
        // in this view.
        wv_market.setWebViewClient(new WebViewClient());
        wv_market.setOnKeyListener(backlistener);
    }


    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The back key is consumed only on key-down and only while the page has history.
            // Otherwise it returns false, and normal back handling takes over.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && wv_market.canGoBack()) {
                wv_market.goBack();
                return true;
            }
            return false;
        }
    };
}
