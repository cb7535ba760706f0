/*
 * Loads one goods item by the id found in the host activity's intent and fills in its name, image,
 * prices, stock, two HTML tabs and one radio button per style. onCreateView reads the login state
 * and id, and initView binds the views and starts the load with getDate. The response handler
 * builds the tabs through initViewpager and sets up the style buttons, whose listener stores the
 * chosen style in colour. The exchange button then needs a chosen style and a logged-in flag
 * before checkShopping asks the server. Only a status of 1 from that check opens the exchange
 * screen, passing along the id and the style.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.ExchangeShoppingActivity;
import com.cytalia.ddyt.adapter.ViewPagerAdpter;
import com.cytalia.ddyt.common.CommonErrorListener;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.util.Default;
import com.cytalia.ddyt.util.ImageLoaderUtil;
import com.cytalia.ddyt.util.WebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 完成兑换商品界面布局与数据填充
 */
public class ShoppingDetailFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView img_ShoppingIMG;
    private TextView tv_shoppingName;
    private TextView tv_shoppingMoney;
    private TextView tv_shoppingNeedScore;
    private TextView tv_shoppingNumber;
    private RadioGroup radioGroup;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button btn_GotoExchange;
    private Toolbar mToolbar;
    /**
     * Goods id taken from the intent extra, 0 when the extra is absent; it is used by both
     * requests and passed on to the exchange screen.
     */
    private int mID;
    /**
     * Stays null until a style button is checked, so onClick refuses to exchange before the user
     * has picked one.
     */
    private String colour;//商品样式
    /**
     * Intent extra key for the goods id; ShoppingListFragment writes it and this fragment writes
     * it again for the exchange screen.
     */
    public static final String SHOPPING_ID = "shoppingID";
    /**
     * Kept because initViewpager runs later, inside the network callback, after onCreateView has
     * returned.
     */
    private LayoutInflater inflater;
    private boolean isLogin;
    private String appToken;
    private int userID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // An absent key counts as logged in, user id 0 and a null token.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isLogin = pref.getBoolean("is_Logined", true);
        userID = pref.getInt("com.cytalia.oldranch.currentId", 0);
        appToken = pref.getString("com.cytalia.oldranch.currentAppToken", null);
        // The view is inflated once per fragment instance, but views are rebound and the data
        // fetched again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shopping_detail, container, false);
        }
        // Read from the activity's intent rather than from fragment arguments.
        mID = getActivity().getIntent().getIntExtra(SHOPPING_ID, 0);
        this.inflater = inflater;
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity, because the toolbar becomes its action bar and
        // shows an up arrow.
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("商品详情");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        img_ShoppingIMG = (ImageView) rootView.findViewById(R.id.img_ShoppingIMG);
        tv_shoppingName = (TextView) rootView.findViewById(R.id.tv_shoppingName);
        tv_shoppingMoney = (TextView) rootView.findViewById(R.id.tv_shoppingMoney);
        // Shows the original price struck through, beside the points cost.
        tv_shoppingMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_shoppingNeedScore = (TextView) rootView.findViewById(R.id.tv_shoppingNeedScore);
        tv_shoppingNumber = (TextView) rootView.findViewById(R.id.tv_shoppingNumber);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        btn_GotoExchange = (Button) rootView.findViewById(R.id.btn_GotoExchange);
        btn_GotoExchange.setOnClickListener(this);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_Shopping);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_Shopping);
        // Asynchronous: the text views, tabs and style buttons stay empty until the response
        // arrives.
        getDate(mID);
    }

    /**
     * Builds the two tab pages. The view list order must match the tab title order: index 0 holds
     * introHtml under the intro title and index 1 holds detailsHtml under the details title.
     * setupWithViewPager takes its titles from the adapter.
     */
    private void initViewpager(String introHtml, String detailsHtml) {
        // Inflated with no parent; the pager adapter attaches the views when it shows each page.
        View v_webView1 = inflater.inflate(R.layout.webviewlayout, null);
        View v_webView2 = inflater.inflate(R.layout.webviewlayout, null);
        WebView web1 = (WebView) v_webView1.findViewById(R.id.web_Shopping);
        WebView web2 = (WebView) v_webView2.findViewById(R.id.web_Shopping);
        WebViewUtil webViewUtil = WebViewUtil.getInstance(getActivity());
        webViewUtil.loadingHTML(web1, introHtml);
        webViewUtil.loadingHTML(web2, detailsHtml);
        ArrayList<View> mViewList = new ArrayList<>();
        mViewList.add(v_webView1);
        mViewList.add(v_webView2);
        ViewPagerAdpter adapter = new ViewPagerAdpter(getActivity());
        adapter.addTabToAdapter("商品简介");
        adapter.addTabToAdapter("商品详情");
        adapter.setViewList(mViewList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    private void getDate(int id) {
        // For example, id 7 gives the base address followed by "?gid=7".
        StringBuilder url = new StringBuilder(Default.SOCORESHOPPINGDETAIL).append("?gid=").append
                (id);
        RequestQueue requestQueue = RequestQueueBuilder.getInstance
                (getActivity()).build();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.toString(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("fragment", response.toString());
                    // A missing key throws JSONException, which is only printed below, so the
                    // screen stays unfilled.
                    int status = response.getInt("status");
                    String message = response.getString("message");
                    if (status == 1) {
                        JSONObject mObj = response.getJSONObject("goodData");
                        tv_shoppingName.setText(mObj.getString("name"));
                        String imgUrl = mObj.getString("img");
                        Log.d("fragment", imgUrl);
                        ImageLoaderUtil.getImage(getActivity(), img_ShoppingIMG, imgUrl, R.mipmap
                                .bank_gongshang, R.mipmap.bank_jianshe);
                        tv_shoppingMoney.setText(mObj.getString("price") + "元");
                        tv_shoppingNeedScore.setText(mObj.getString("cost") + "分");
                        tv_shoppingNumber.setText(mObj.getString("number") + "份");
                        // "jianjie" goes to the first tab and "canshu" to the second, matching the
                        // tab title order.
                        initViewpager(mObj.getString("jianjie"), mObj.getString("canshu"));
                        JSONArray array = mObj.getJSONArray("style");
                        for (int i = 0; i < array.length(); i++) {
                            RadioButton button = new RadioButton(getActivity());
                            button.setText(array.getString(i));
                            button.setTextAppearance(getActivity(), R.style.RadioButtonStyle);
                            // Button ids equal array indexes, so the styles ["red","blue"] get ids
                            // 0 and 1, and the checked listener finds the button by that id.
                            button.setId(i);
                            radioGroup.addView(button);
                        }
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                RadioButton button = (RadioButton) group.findViewById(checkedId);
                                // The chosen style text replaces any earlier choice.
                                colour = button.getText().toString();
                                Toast.makeText(getActivity(), "您选择的商品颜色为：" + colour, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Any status other than 1 only shows the server's message.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new CommonErrorListener(getActivity()));
        requestQueue.add(request);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_GotoExchange:
                // Style is checked before login, so a user who is logged out and has chosen no
                // style is told only to choose a colour.
                if (colour == null) {
                    Toast.makeText(getActivity(), "请选择颜色", Toast.LENGTH_SHORT).show();
                } else if (!isLogin) {
                    Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
                } else {
                    checkShopping(mID);
                }
                break;
            default:
                break;
        }
    }

    private void checkShopping(final int id) {
        RequestQueue requestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
        // Token, user id and goods id go in the query string; a null token becomes the text "null"
        // through string concatenation.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Default.CHECKEXCHANGESHOPPING + "?app_token=" + appToken + "&uid=" + userID + "&gid=" + id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("fragment", response.toString());
                    int status = response.getInt("status");
                    String message = response.getString("message");
                    // The server message is shown for every status, success included.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    // Only status 1 opens the exchange screen, with the goods id and the chosen
                    // style as extras.
                    if (status == 1) {
                        Intent intent = new Intent(getActivity(), ExchangeShoppingActivity.class);
                        intent.putExtra(SHOPPING_ID, mID);
                        intent.putExtra("shopping_color", colour);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new CommonErrorListener(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds a form map holding the same three values as the query string.
                Map<String, String> params = new HashMap<>();
                params.put("app_token", appToken);
                params.put("uid", "" + userID);
                params.put("gid", "" + mID);
                return params;
            }
        };
        requestQueue.add(request);
    }

}
