/*
 * Fills a repayment-detail row with the planned pay time, the planned amount and the actual pay
 * state from a PayBackDetailBean, each passed to setText as returned. The package-private fields
 * stay null until onCreateViewHolder runs on a view inflated from item_paybackdetailbean.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.PayBackDetailBean;

public class PayBackDetailViewHolder extends ViewHolder<PayBackDetailBean> {
    TextView tv_PayBackDetailTime;
    TextView tv_PayBackDetailMoney;
    TextView tv_PayBackDetailPayState;


    @Override
    public ViewHolder onCreateViewHolder(View v) {
        tv_PayBackDetailTime = (TextView) v.findViewById(R.id.tv_PayBackDetailTime);
        tv_PayBackDetailMoney = (TextView) v.findViewById(R.id.tv_PayBackDetailMoney);
        tv_PayBackDetailPayState = (TextView) v.findViewById(R.id.tv_PayBackDetailPayState);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, PayBackDetailBean payBackDetailBean) {
        tv_PayBackDetailTime.setText(payBackDetailBean.getPlanPayTime());
        // The planned amount gets no currency suffix, unlike the amounts in MyInvestRecordsHolder
        // and TradeRecordsViewHolder.
        tv_PayBackDetailMoney.setText(payBackDetailBean.getPlanPayMoney());
        tv_PayBackDetailPayState.setText(payBackDetailBean.getRealyPayState());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paybackdetailbean;
    }
}
