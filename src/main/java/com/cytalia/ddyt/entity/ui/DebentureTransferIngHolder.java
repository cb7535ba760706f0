/*
 * Renders one DebentureTransferIng row in the same two steps as the other holders here.
 * onCreateViewHolder finds five TextViews in the row view and stores them. onBindViewHolder then
 * writes the name, rate, period counts, transfer time and principal into them. The fields are null
 * until onCreateViewHolder has run, so it must come first.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.DebentureTransferIng;

public class DebentureTransferIngHolder extends ViewHolder<DebentureTransferIng> {

    @Override
    public ViewHolder<DebentureTransferIng> onCreateViewHolder(View view) {
        tv_transferName = (TextView) view.findViewById(R.id.tv_transferName);
        tv_Rate = (TextView) view.findViewById(R.id.tv_Rate);
        tv_WeiHuanAndZongqishu = (TextView) view.findViewById(R.id.tv_WeiHuanAndZongqishu);
        tv_investTime = (TextView) view.findViewById(R.id.tv_investTime);
        tv_TransferMoney = (TextView) view.findViewById(R.id.tv_TransferMoney);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, DebentureTransferIng d) {

        tv_transferName.setText(d.getmName());
        tv_Rate.setText(d.getmRate() + "%");
        // getWeihuanQiShu and getTatleQiShu fill the two sides of "x期/y期", e.g. 4 and 12 give
        // "4期/12期".
        tv_WeiHuanAndZongqishu.setText(d.getWeihuanQiShu() + "期/" + d.getTatleQiShu() + "期");
        // The transfer time is shown exactly as the getter returns it, followed by "转让".
        tv_investTime.setText(d.getTimeTransfer() + "转让");
        tv_TransferMoney.setText("转让本金：" + d.getMoneyTransfer() + "￥");

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_debenturetransfering;
    }


    private TextView tv_transferName;
    private TextView tv_Rate;
    private TextView tv_WeiHuanAndZongqishu;
    private TextView tv_investTime;
    private TextView tv_TransferMoney;


}
