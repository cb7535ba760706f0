/*
 * Shows one DebentureTransferBuy in a list row. onCreateViewHolder looks up six TextViews in the
 * row view, keeps them in fields and returns the same holder. onBindViewHolder later writes the
 * item's values into those fields as labelled text. The fields stay null until onCreateViewHolder
 * has run on a view holding all six ids, so it must come before any bind.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.DebentureTransferBuy;

public class DebentureTranseferBuyHolder extends ViewHolder<DebentureTransferBuy> {

    @Override
    public ViewHolder<DebentureTransferBuy> onCreateViewHolder(View view) {
        tv_transferName = (TextView) view.findViewById(R.id.tv_transferName);
        tv_Rate = (TextView) view.findViewById(R.id.tv_Rate);
        tv_TransferQiShuAndZongqishu = (TextView) view.findViewById(R.id.tv_TransferQiShuAndZongqishu);
        tv_TotleMoney = (TextView) view.findViewById(R.id.tv_TotleMoney);
        tv_TransferPrice = (TextView) view.findViewById(R.id.tv_TransferPrice);
        tv_debentureBuyTime = (TextView) view.findViewById(R.id.tv_debentureBuyTime);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, DebentureTransferBuy d) {
        tv_transferName.setText(d.getmName());
        tv_Rate.setText(d.getmRate() + "%");
        // Joins the transferred and total period counts, e.g. 3 and 12 give "3期/12期".
        tv_TransferQiShuAndZongqishu.setText(d.getTransferQiShu() + "期/" + d.getTotleQiShu() + "期");
        tv_TotleMoney.setText("债权总值:" + d.getTransferMoney() + "￥");
        tv_TransferPrice.setText("购买价格：" + d.getTransferPrice() + "￥");
        // The transfer time is shown exactly as the getter returns it, with "购买" appended; no date
        // formatting happens here.
        tv_debentureBuyTime.setText(d.getTimeTransfer() + "购买");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_debenturetranseferbuy;
    }

    private TextView tv_transferName;
    private TextView tv_Rate;
    private TextView tv_TransferQiShuAndZongqishu;
    private TextView tv_TotleMoney;
    private TextView tv_TransferPrice;
    private TextView tv_debentureBuyTime;


}
