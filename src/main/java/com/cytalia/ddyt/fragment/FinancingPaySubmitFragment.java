/*
 * Builds the payment confirmation screen for a financing plan and picks one of three layouts from
 * the type number in the host activity's intent: 5 adds a term row, 2 is filled from a Dingtoubao
 * entity, and every other value gets the coupon section. Each branch finds its views, binds click
 * listeners and fills the views from a Serializable intent extra, in the order set in
 * onCreateView. A pay click packs the investment id, amount and type into a Bundle for
 * PayDialogFragment, adding a selected coupon for types 1, 2 and 3 and the payment way for type 3.
 * Coupon choice goes out to CouponsListActivity and comes back through onActivityResult, which
 * shares mSelectedCoupon and mIsChooseCoupon with the coupon click toggle.
 */
package com.cytalia.ddyt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.activity.CouponsListActivity;
import com.cytalia.ddyt.entity.Coupon;
import com.cytalia.ddyt.entity.Dingtoubao;
import com.cytalia.ddyt.entity.InvestmentPayDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 *功   能：理财计划支付操作的fragment
 */
public class FinancingPaySubmitFragment extends Fragment implements View.OnClickListener{

    /**
     * Result code that onActivityResult treats as a picked coupon; the request code is not looked
     * at.
     */
    public static final int RESULT_COUPON_INFO = 1;
    /**
     * Key of the Serializable payload, which is cast to InvestmentPayDetail for every type except
     * 2 and to Dingtoubao for type 2.
     */
    public static final String EXTRA_PAY_DETAIL = "payDetail";
    public static final String EXTRA_COUPON_INFO = "couponInfo";
    /**
     * A missing extra reads as 0, which falls to the default layout in onCreateView.
     */
    public static final String EXTRA_FINANCING_TYPE = "financingTYpe";
    /**
     * Read only when the type is 3, with 4 as the default when the extra is absent.
     */
    public static final String EXTRA_CHOOSE_WAY = "chooseWay";
    /**
     * 标题栏
     * **/
    private Toolbar mToolbar;
    /**
     * 投资总额
     */
    private TextView mInvestAmountTv;
    /**
     * 投资期限
     */
    private TextView mTermTv;
    /**
     * 返现总额
     */
    private TextView mReturnTotalMoneyTv;
    /**
     * 净利润
     */
    private TextView mNetProfitTv;
    /**
     * 用户帐户总额
     */
    private TextView mUserTotalMoneyTv;
    /**
     * 需要支付的金额
     */
    private TextView mPayMoneyTv;
    /**
     * 支付后余额
     */
    private TextView mPayAfterBalanceTv;
    /**
     * 优惠券
     * */
    private TextView mCouponTv;
    /**
     * 立即支付按钮
     * */
    private Button mPayBtn;
    /**
     * 付款详细信息
     * */
    private InvestmentPayDetail mPayDetail;
    /**
     * 已选中的优惠券
     * */
    private Coupon mSelectedCoupon;
    /**标识是否选中优惠券*/
    private boolean mIsChooseCoupon;
    /**
     * 选择优惠券
     * */
    private RelativeLayout mChooseCouponLayout;
    /**
     * 选择优惠券
     * */
    private TextView mChooseCouponTv;
    /**用户选择的理财计划支付方式*/
    private int mChooseWay;
    /**理财计划的类型*/
    private int mFinancingType;
    private Context context;
    /**
     * Views of the type 2 layout only; they stay null when another layout is inflated.
     */
    private TextView tv_invest_amount,tv_total_return_money,tv_net_profit,tv_user_total_money,tv_pay_money,tv_pay_after_balance;
    private Button btn_pay1;
    /**
     * Set only by initDataOfDingtoubao and read by the btn_pay1 click.
     */
    private Dingtoubao dingtoubao;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         mFinancingType = getActivity().getIntent().getIntExtra(EXTRA_FINANCING_TYPE, 0);
        //用户选择的支付方式
        if(mFinancingType==3){
            // For every other type mChooseWay stays 0, and onClick sends it only when the type is
            // 3.
            mChooseWay = getActivity().getIntent().getIntExtra(EXTRA_CHOOSE_WAY, 4);
        }
        if (mFinancingType==5){
            View view = inflater.inflate(R.layout.fragment_flexible_pay_submit,container,false);
            initViewOfWandebao(view);
            // initEven uses mPayBtn, so it has to run after initViewOfWandebao has found the
            // views.
            initEven();
            initDataOfWandebao();
            return view;
        }else if (mFinancingType==2){
            View view = inflater.inflate(R.layout.fragment_dingtoubao,container,false);
            initViewOfDingtoubao(view);
            // Here the data is loaded before the listener is bound, so dingtoubao is already set
            // when btn_pay1 can be clicked.
            initDataOfDingtoubao();
            initEventOfDingtoubao();
            return view;
        }else{
            View view = inflater.inflate(R.layout.fragment_financing_pay_submit,container,false);
            // Covers types 1, 3, 4 and any other value; initViewOfFinancing hides the coupon row
            // for type 4.
            initViewOfFinancing(view);
            initEvenOfFinancing();
            initDataOfFinancing();
            return view;
        }
    }

    private void initEventOfDingtoubao() {
        btn_pay1.setOnClickListener(this);
    }

    private void initDataOfDingtoubao() {
        // The cast and the getters below require a Dingtoubao under this key.
        dingtoubao = (Dingtoubao) getActivity().getIntent().getSerializableExtra(EXTRA_PAY_DETAIL);
        // Gives a ¥ prefix, at least one integer digit and exactly two decimals with no grouping:
        // 1234.5 becomes "¥ 1234.50" and 0.5 becomes "¥ 0.50".
        DecimalFormat format = new DecimalFormat("¥ ###0.00");
        //设置显示数据
        tv_invest_amount.setText("￥"+dingtoubao.getMoney());
        tv_total_return_money.setText("￥"+dingtoubao.getReceive_account());
        tv_net_profit.setText(format.format(dingtoubao.getIncome()));
        tv_user_total_money.setText(format.format(dingtoubao.getHave_money()));
        // The minus sign is put before the raw amount, with no currency sign.
        tv_pay_money.setText("-"+dingtoubao.getMoney());
        tv_pay_after_balance.setText(format.format(dingtoubao.getEnd_money()));
    }

    private void initViewOfDingtoubao(View view) {
        tv_invest_amount=(TextView) view.findViewById(R.id.tv_invest_amount);
        tv_total_return_money=(TextView) view.findViewById(R.id.tv_total_return_money);
        tv_net_profit=(TextView) view.findViewById(R.id.tv_net_profit);
        tv_user_total_money=(TextView) view.findViewById(R.id.tv_user_total_money);
        tv_pay_money=(TextView) view.findViewById(R.id.tv_pay_money);
        tv_pay_after_balance=(TextView) view.findViewById(R.id.tv_pay_after_balance);
        btn_pay1=(Button) view.findViewById(R.id.btn_pay1);
        ImageView toolbar_back=(ImageView) view.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView toolbar_tv_title=(TextView) view.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("立即支付");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns to the parent activity declared for this activity; the method then still
                // returns the superclass result.
                NavUtils.navigateUpFromSameTask(getActivity());
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Lookups shared by the type 5 layout and the default layout, so both must contain these ids.
     */
    private void initView(View view){
        // Without this call the fragment gets no onOptionsItemSelected callbacks.
        setHasOptionsMenu(true);
        ImageView toolbar_back = (ImageView) view.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView toolbar_tv_title = (TextView) view.findViewById(R.id.toolbar_tv_title);
        toolbar_tv_title.setText("立即付款");
        // 投资总额
        mInvestAmountTv = (TextView) view.findViewById(R.id.tv_invest_amount);
        // 用户总额
        mUserTotalMoneyTv = (TextView) view.findViewById(R.id.tv_user_total_money);
        // 付款金额
        mPayMoneyTv = (TextView) view.findViewById(R.id.tv_pay_money);
        // 付款后余额
        mPayAfterBalanceTv = (TextView) view.findViewById(R.id.tv_pay_after_balance);
        // 返现总额
        mReturnTotalMoneyTv = (TextView) view.findViewById(R.id.tv_total_return_money);
        // 净收益
        mNetProfitTv = (TextView) view.findViewById(R.id.tv_net_profit);
        // 立即支付按钮
        mPayBtn = (Button) view.findViewById(R.id.btn_pay);
    }

    /**
     * Extends initView with the coupon views that only the default layout has.
     */
    private void initViewOfFinancing(View view) {
        initView(view);
        // 选择优惠券
        mChooseCouponTv = (TextView) view.findViewById(R.id.tv_choose_coupon);
        // 已选择的优惠券
        mCouponTv = (TextView) view.findViewById(R.id.tv_coupon);
        // 选择优惠券布局
        mChooseCouponLayout = (RelativeLayout) view.findViewById(R.id.layout_choose_coupon);
        // 类型4不显示优惠券选择
        if (mFinancingType == 4) {
            mChooseCouponLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Extends initView with the term view of the type 5 layout.
     */
    private void initViewOfWandebao(View view){
        initView(view);
        // 投资期限
        mTermTv = (TextView) view.findViewById(R.id.tv_term);
    }
    /**
     * 事件监听
     * */
    private void initEven(){
        // 立即支付事件监听
        mPayBtn.setOnClickListener(this);
    }
    /**
     * Both listeners need their views, so this must follow initViewOfFinancing.
     */
    private void initEvenOfFinancing(){
        initEven();
        // 点击选择优惠券事件监听
        mChooseCouponLayout.setOnClickListener(this);
    }
    /**初始化数据*/
    private void initData(){
        // Type 5 and the default branch both need an InvestmentPayDetail under this key; later
        // handlers read mPayDetail.
        mPayDetail = (InvestmentPayDetail) getActivity().getIntent().getSerializableExtra(EXTRA_PAY_DETAIL);
        DecimalFormat format = new DecimalFormat("¥ ###0.00");
        //设置显示数据
        mInvestAmountTv.setText(format.format(mPayDetail.getPayMoney()));
        mReturnTotalMoneyTv.setText(format.format(mPayDetail.getTotalReturnMoney()));
        mNetProfitTv.setText(format.format(mPayDetail.getNetProfit()));
        mUserTotalMoneyTv.setText(format.format(mPayDetail.getBalance()));
        mPayMoneyTv.setText("-" + format.format(mPayDetail.getPayMoney()));
        // Balance after payment is worked out locally: a balance of 1000 and a payment of 300 show
        // "¥ 700.00".
        mPayAfterBalanceTv.setText(format.format(mPayDetail.getBalance() - mPayDetail.getPayMoney()));
    }
    private void initDataOfFinancing(){
        initData();
        // When the coupon list is null, neither label is set and the layout's own text stays.
        if (mPayDetail.getCoupons()!=null){
            //判断是否有可用的优惠券
            if (mPayDetail.getCoupons().isEmpty()){
                //没有优惠券，不让选择
                mChooseCouponTv.setText("您暂时没有可使用的优惠券");
            }else {
                mChooseCouponTv.setText("请选择优惠券");
            }
        }
    }

    private void initDataOfWandebao(){
        initData();
        // The raw term number gets the suffix; 30 shows as "30天".
        mTermTv.setText(mPayDetail.getTerm()+"天");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 changes anything; any other result, such as a cancel, leaves the
        // coupon state as it was.
        switch (resultCode) {
            case RESULT_COUPON_INFO: //用户选择优惠券
                mSelectedCoupon = (Coupon) data.getSerializableExtra(EXTRA_COUPON_INFO);
                mIsChooseCoupon = true;
                mChooseCouponTv.setText("点击取消优惠券");
                // This pattern has no required integer digit, so 0.5 prints as "¥ .50" while the
                // other handlers' pattern prints "¥ 0.50".
                DecimalFormat format = new DecimalFormat("¥ ####.00");
                mCouponTv.setText("-" + format.format(mSelectedCoupon.getMoney()));
                // Shows getAfterPayBalance plus the coupon value: 700 and a 50 coupon show "¥
                // 750.00".
                mPayAfterBalanceTv.setText(format.format(mPayDetail.getAfterPayBalance() + mSelectedCoupon.getMoney()));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay: //立即支付按钮
                // 显示支付对话框
                PayDialogFragment payDialog = new PayDialogFragment(getActivity());
                // 对话框的参数设置
                Bundle args = new Bundle();
                // 投资项目
                args.putInt("investmentId", mPayDetail.getInvestmentId());
                // 支付金额
                args.putDouble("payMoney", mPayDetail.getPayMoney());
                // 理财类型
                args.putInt("financingType", mFinancingType);
                // 优惠券选择
                if (mFinancingType == 1 ||
                        mFinancingType == 2 ||
                        mFinancingType == 3) {
                    if (mSelectedCoupon != null) { // 用户使用了优惠券
                        args.putInt("couponId", mSelectedCoupon.getId()); // 优惠券ID
                    }
                }
                // 类型3增加选择支付方式
                if (mFinancingType == 3) {
                    args.putInt("chooseWay", mChooseWay);
                }
                payDialog.setArguments(args);
                // 展示对话框
                payDialog.show(getActivity().getSupportFragmentManager(), "pay");
                break;
            // Pay button of the type 2 layout; it reads the Dingtoubao instead of mPayDetail.
            case R.id.btn_pay1:
                PayDialogFragment dingtoubaoPayDialog = new PayDialogFragment(getActivity());
                // 对话框的参数设置
                Bundle dingtoubaoArgs = new Bundle();
                // 投资项目
                dingtoubaoArgs.putInt("investmentId", Integer.parseInt(dingtoubao.getBid()));
                // 支付金额
                dingtoubaoArgs.putDouble("payMoney", Integer.parseInt(dingtoubao.getMoney()));
                // 理财类型
                dingtoubaoArgs.putInt("financingType", mFinancingType);
                // 优惠券选择
                if (mFinancingType == 1 ||
                        mFinancingType == 2 ||
                        mFinancingType == 3) {
                    if (mSelectedCoupon != null) { // 用户使用了优惠券
                        dingtoubaoArgs.putInt("couponId", mSelectedCoupon.getId()); // 优惠券ID
                    }
                }
                // 类型3增加选择支付方式
                if (mFinancingType == 3) {
                    dingtoubaoArgs.putInt("chooseWay", mChooseWay);
                }
                dingtoubaoPayDialog.setArguments(dingtoubaoArgs);
                // 展示对话框
                dingtoubaoPayDialog.show(getActivity().getSupportFragmentManager(), "pay");
                break;
            case R.id.layout_choose_coupon: //点击选择优惠券按钮
                // The row toggles: a click while a coupon is chosen clears it, and otherwise it
                // opens the list.
                if (mIsChooseCoupon) {
                    mIsChooseCoupon = false;
                    mSelectedCoupon = null;
                    mChooseCouponTv.setText("请选择优惠券");
                    DecimalFormat format = new DecimalFormat("¥ ###0.00");
                    // format(0) gives "¥ 0.00", so the discount label reads "-¥ 0.00".
                    mCouponTv.setText("-" + format.format(0));
                    mPayAfterBalanceTv.setText(format.format(mPayDetail.getAfterPayBalance()));
                } else {
                    Intent i = new Intent(getActivity(), CouponsListActivity.class);
                    // The cast needs getCoupons to return an ArrayList; any other List type throws
                    // ClassCastException.
                    i.putExtra("couponList", (ArrayList<Coupon>) mPayDetail.getCoupons());
                    i.putExtra("isSendCoupons", true);
                    // The request code is 0, and onActivityResult never checks it.
                    startActivityForResult(i, 0);
                }

                break;
        }
    }
}
