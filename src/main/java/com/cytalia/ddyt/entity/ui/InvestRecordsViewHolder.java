/*
 * Shows one InvestRecords row. onCreateViewHolder caches four TextViews, and onBindViewHolder
 * fills the name, the time, the amount with a leading ￥ and a style word.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.InvestRecords;

public class InvestRecordsViewHolder extends ViewHolder<InvestRecords> {

    @Override
    public ViewHolder<InvestRecords> onCreateViewHolder(View view) {
        tv_InvestRecordName = (TextView) view.findViewById(R.id.tv_InvestRecordName);
        tv_InvestRecordTime = (TextView) view.findViewById(R.id.tv_InvestRecordTime);
        tv_InvestRecordMoney = (TextView) view.findViewById(R.id.tv_InvestRecordMoney);
        tv_InvestRecordStyle = (TextView) view.findViewById(R.id.tv_InvestRecordStyle);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, InvestRecords d) {
        tv_InvestRecordName.setText(d.getmInvesterName());
        // The time is shown as the getter returns it, without formatting.
        tv_InvestRecordTime.setText(d.getmInvesterTime());
        tv_InvestRecordMoney.setText("￥" + d.getmInvesterMoney());
        // Style 1 shows "手动" and style 0 shows "自动". Any other value sets no text, so the view
        // keeps whatever it showed before, including text from an earlier bind.
        if (1 == d.getmInvestStyle()) {
            tv_InvestRecordStyle.setText("手动");
        } else if (d.getmInvestStyle() == 0) {
            tv_InvestRecordStyle.setText("自动");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.investrecords_list_adapter;
    }

    private TextView tv_InvestRecordName;
    private TextView tv_InvestRecordTime;
    private TextView tv_InvestRecordMoney;
    private TextView tv_InvestRecordStyle;

}
