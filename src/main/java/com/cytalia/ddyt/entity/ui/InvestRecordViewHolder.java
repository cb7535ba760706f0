/*
 * Shows one InvestRecord row. onCreateViewHolder caches five TextViews, and onBindViewHolder
 * writes the investor, rate, amount, a buy-type word and the formatted investment date.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.InvestRecord;

import java.text.SimpleDateFormat;

public class InvestRecordViewHolder extends ViewHolder<InvestRecord> {

    @Override
    public ViewHolder<InvestRecord> onCreateViewHolder(View view) {
        mInvestorNameTv = (TextView) view.findViewById(R.id.tv_investor_name);
        mCurrentRateTv = (TextView) view.findViewById(R.id.tv_current_rate);
        mInvestMoneyTv = (TextView) view.findViewById(R.id.tv_invest_money);
        mBuyTypeTv = (TextView) view.findViewById(R.id.tv_buy_type);
        mInvestDateTv = (TextView) view.findViewById(R.id.tv_invest_date);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, InvestRecord investRecord) {
        mInvestorNameTv.setText(investRecord.getInvestorName());
        mCurrentRateTv.setText(investRecord.getCurrentRate());
        mInvestMoneyTv.setText("¥" + investRecord.getInvestMoney());
        String type;
        // A buy type of 0 shows "手动"; every other value shows "自动".
        if (investRecord.getBuyType() == 0) {
            type = "手动";
        } else {
            type = "自动";
        }
        mBuyTypeTv.setText(type);
        // The pattern puts two spaces between date and time. A new formatter is built on each bind
        // and uses the default locale and time zone. DateFormat.format accepts a Date, or a Number
        // taken as milliseconds since the epoch, and throws IllegalArgumentException for anything
        // else.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd  HH:mm"  );
        mInvestDateTv.setText(format.format(investRecord.getInvestDate()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invest_record;
    }

    private TextView mInvestorNameTv;
    private TextView mCurrentRateTv;
    private TextView mInvestMoneyTv;
    private TextView mBuyTypeTv;
    private TextView mInvestDateTv;
}
