/*
 * Renders one DebentureTransferAlready row. onCreateViewHolder caches five TextViews from the row
 * view and returns the same holder, and onBindViewHolder fills them. Binding first would hit null
 * fields, because the views are only looked up in onCreateViewHolder.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.DebentureTransferAlready;

public class DebentureTransferAlreadyHolder extends ViewHolder<DebentureTransferAlready> {

    @Override
    public ViewHolder<DebentureTransferAlready> onCreateViewHolder(View view) {
        tv_transferName = (TextView) view.findViewById(R.id.tv_transferName);
        tv_Rate = (TextView) view.findViewById(R.id.tv_Rate);
        tv_QishuAndZongQiShu = (TextView) view.findViewById(R.id.tv_QishuAndZongQiShu);
        tv_investTime = (TextView) view.findViewById(R.id.tv_investTime);
        tv_TransferMoney = (TextView) view.findViewById(R.id.tv_TransferMoney);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, DebentureTransferAlready d) {

        tv_transferName.setText(d.getmName());
        tv_Rate.setText(d.getmRate() + "%");
        // Bought period count over the total, e.g. 5 and 10 give "5期/10期".
        tv_QishuAndZongQiShu.setText(d.getBuyQiShu() + "期/" + d.getTotleQiShu() + "期");
        tv_investTime.setText(d.getTimeTransfer() + "转让");
        // The amount gets its label in front and the ￥ sign after it. No number formatting is
        // applied, so the getter's own text form is what appears.
        tv_TransferMoney.setText("转让金额：" + d.getMoneyTransfer() + "￥");

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_debenturetranseferalready;
    }


    private TextView tv_transferName;
    private TextView tv_Rate;
    private TextView tv_QishuAndZongQiShu;
    private TextView tv_investTime;
    private TextView tv_TransferMoney;

}
