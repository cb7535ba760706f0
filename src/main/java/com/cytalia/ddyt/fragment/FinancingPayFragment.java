/*
 * Buy screen for one financing product: it shows the product's name, yearly rate and period, takes
 * an amount, asks the server whether the purchase is allowed and then opens a PayDialogFragment.
 * initData reads login data from shared preferences and the product and investment type from the
 * host intent, fills the views and rebuilds the check request; it runs from onCreateView and again
 * from every onResume. A buy click checks that an amount was entered, switches the button to its
 * loading look and queues the check request. Either listener puts the button back, and a
 * successful reply is parsed according to the type into the payment dialog's arguments.
 */
package com.cytalia.ddyt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.LoginActivity;
import com.cytalia.ddyt.common.RequestQueueBuilder;
import com.cytalia.ddyt.entity.Financing;
import com.cytalia.ddyt.entity.InvestmentPayDetail;
import com.cytalia.ddyt.util.Default;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资：散标定期，债券，转让，活期
 */
public class FinancingPayFragment extends Fragment implements View.OnClickListener{

    /**
     * Intent extra keys: an int investment type, where 3, 4 and 5 take their own paths here, and a
     * Serializable Financing that initData dereferences directly.
     */
    public static final String EXTRA_INVEST_TYPE = "investType";
    public static final String EXTRA_INVEST_OBJ = "investObject";

    private Financing mFinancing;//投资标的
    private TextView mNameTv;
    private TextView mRateOfReturnTv;
    private TextView mPeriodTv;
    private EditText mMoneyEditTv;
    private RadioGroup mChooseWayRadioGroup;
    private Button mBuyBtn;
    private ProgressBar mProgressBar;
    /**
     * Rebuilt on each initData call; its getParams reads the ids, the type and the amount field
     * when Volley sends it.
     */
    private StringRequest mCheckRequest;
    private Response.ErrorListener mErrorListener;
    private InvestmentPayDetail mPayDetail;
    private int mUserId;
    private String mAppToken;
    private RequestQueue mRequestQueue;
    //用于标识是什么类型的投资
    private int mType;
    //选择收益方式，radio_month 为 4，radio_rate 为 6，默认 4
    private int mChooseWay = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per fragment instance, created before any view exists so that clicks can use
        // it.
        mRequestQueue = RequestQueueBuilder.getInstance(getActivity()).build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_financing_pay, container, false);

        // Order matters: initData writes into the views found by initView, and initEven attaches
        // the listeners to them.
        initView(v);
        initEven();
        initData();

        return v;
    }

    private void initView(View v) {
        setHasOptionsMenu(true);
        TextView tv=(TextView)v.findViewById(R.id.toolbar_tv_title);
        tv.setText("购买");
        ImageView toolbar_back=(ImageView)v.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ImageView view=(ImageView)v.findViewById(R.id.toolbar_item);
        mNameTv = (TextView)v.findViewById(R.id.tv_name);
        mRateOfReturnTv = (TextView)v.findViewById(R.id.tv_rate_of_return);
        mPeriodTv = (TextView)v. findViewById(R.id.tv_period);
        mMoneyEditTv = (EditText)v. findViewById(R.id.edit_money);
        mChooseWayRadioGroup = (RadioGroup)v. findViewById(R.id.group_choose_way);
        mBuyBtn = (Button)v.findViewById(R.id.btn_pay);
        mProgressBar = (ProgressBar)v. findViewById(R.id.progress_pay);
    }

    private void initEven() {
        mBuyBtn.setOnClickListener(this);
        // Keeps mChooseWay in step with the checked radio button; any other id leaves the value
        // unchanged.
        mChooseWayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_month:
                        mChooseWay = 4;
                        break;
                    case R.id.radio_rate:
                        mChooseWay = 6;
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads login data and the intent on each resume, so login data saved to preferences
        // while the screen was paused is used by the next check request.
        initData();
    }

    private void initData() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()
                .getApplicationContext());
        mUserId = preferences.getInt("com.cytalia.oldranch.currentId",0);
        // Here the token falls back to an empty string and the id to 0.
        mAppToken = preferences.getString("com.cytalia.oldranch.currentAppToken","");

        mType = getActivity().getIntent().getIntExtra(FinancingPayFragment.EXTRA_INVEST_TYPE,0);
        // The launcher must supply EXTRA_INVEST_OBJ, because the setText calls below dereference
        // it with no null check.
        mFinancing = (Financing)getActivity().getIntent().getSerializableExtra(
                FinancingPayFragment.EXTRA_INVEST_OBJ
        );

        mNameTv.setText(mFinancing.getmName());
        // The yearly rate gets a percent sign appended, e.g. a rate of 8.5 shows as "8.5%".
        mRateOfReturnTv.setText(mFinancing.getRatYear()+"%");
        mPeriodTv.setText(mFinancing.getmLimitDays());

        // Type 5 gets an amount hint, and only type 3 keeps the payout radio group visible;
        // nothing here shows the group again once it is hidden.
        if(mType == 5)
            mMoneyEditTv.setHint("起投1元，按1元的整数倍");
        if(mType != 3)
            mChooseWayRadioGroup.setVisibility(View.GONE);

        initNetworkRequest();
    }

    private void initNetworkRequest(){
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops here when the reply arrives after the fragment has been detached and
                // getActivity returns null.
                if (getActivity() == null) {
                    return;
                }
                // The button comes back as after an answer, so the buy can be tried again.
                loading(mBuyBtn,mProgressBar,"购买",false);
                Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
            }
        };
        //监测是否可以购买的网络请求响应
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Round-trips the body through UTF-8 bytes, which is why
                    // UnsupportedEncodingException has to be caught below.
                    String res = new String(s.getBytes("utf-8"),"utf-8");
                    JSONObject json = new JSONObject(res);
                    if(json.getInt("status")==1){
                        //成功获取支付详情
                        mPayDetail = new InvestmentPayDetail();
                        // The pay detail JSON differs by type: types 5 and 4 each use their own
                        // parser, and every other type uses the general one.
                        if(mType == 5)
                            mPayDetail.fromJsonOfFlexible(json);
                        else if(mType == 4)
                            mPayDetail.fromJsonOfDebentureInvest(json);
                        else
                            mPayDetail.fromJson(json);

                        PayDialogFragment payDialog = new PayDialogFragment(getActivity());
                        Bundle b = new Bundle();
                        b.putInt("investmentId",mPayDetail.getInvestmentId());
                        b.putDouble("payMoney",mPayDetail.getPayMoney());
                        b.putInt("financingType",mType);
                        // The chosen payout method, 4 or 6, is passed only for type 3, the one
                        // type whose radio group stays visible.
                        if(mType == 3){
                            b.putInt("chooseWay",mChooseWay);
                        }
                        payDialog.setArguments(b);
                        payDialog.show(getActivity().getSupportFragmentManager(),"pay");
                    }else{
                        // A failure whose message matches this exact text also opens
                        // LoginActivity; the message is toasted either way.
                        if(json.getString("message").equals("请先登录")){
                            Intent intent=new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs after success, after failure and after a JSON or encoding error, so the
                    // button is restored after any reply.
                    loading(mBuyBtn,mProgressBar,"购买",false);
                }
            }
        };

        //监测是否可以购买的网络请求
        mCheckRequest = new StringRequest(Request.Method.POST,
                Default.CHECK_FINANCING_INVESTMENT,
                responseListener,
                mErrorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("uid",""+mUserId);
                map.put("app_token",mAppToken);
                map.put("id",mFinancing.getId());
                map.put("type",""+mType);
                // The amount is whatever the field holds when Volley builds the body, not what it
                // held at click time.
                map.put("money",mMoneyEditTv.getText().toString());
                return map;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                // Only emptiness is checked here; the amount's value is left to the server's
                // check.
                if(TextUtils.isEmpty(mMoneyEditTv.getText().toString()))
                    Toast.makeText(getActivity(),"请输入金额", Toast.LENGTH_SHORT).show();
                else {
                    // The button is locked before the request is queued, and either listener of
                    // mCheckRequest undoes this.
                    loading(mBuyBtn,mProgressBar,"购买",true);
                    mRequestQueue.add(mCheckRequest);
                }
                break;
        }
    }

    /**
     * 加载动画，当网络请求正在进行时，锁住按钮
     * @param btn
     * @param progressBar 进度条
     * @param text
     * @param visibility false 为 gone，即无进度条
     */
    private void loading(Button btn,ProgressBar progressBar,String text,boolean visibility){
        // true clears the label and makes the background transparent while the progress bar shows;
        // false hides the bar and restores the selector background and the given text.
        if(visibility){
            progressBar.setVisibility(View.VISIBLE);
            btn.setBackgroundColor(getResources().getColor(R.color.transparent));
            btn.setText("");
        }else{
            progressBar.setVisibility(View.GONE);
            btn.setBackgroundResource(R.drawable.bg_mainbutton_selector);
            btn.setText(text);
        }
    }

}
