/*
 * Binds one DebentureCanTransfer to the item_debenturecantransfer layout: onCreateViewHolder
 * caches five text views, and onBindViewHolder fills them with the name, rate, amount and
 * interest, and the invest and expiry times.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.DebentureCanTransfer;

/**
 * Package: com.cytalia.ddyt.entity.ui
 * <p/>
 * Description:可转债的viewholder
 * <p/>
 * Class: DebentureCanTransferHolder
 */
public class DebentureCanTransferHolder extends ViewHolder<DebentureCanTransfer> {

  private TextView tv_transferName; //债权转让名称
  private TextView tv_Rate;         //债权转让年化率
  private TextView tv_MoneyAndLixi; //债权转让 金额/利息
  private TextView tv_investTime; // 投资时间
  private TextView tv_arrivalTime;// 到期时间

  @Override
  public ViewHolder onCreateViewHolder(View view) {
    tv_transferName = (TextView) view.findViewById(R.id.tv_transferName);
    tv_Rate = (TextView) view.findViewById(R.id.tv_Rate);
    tv_MoneyAndLixi = (TextView) view.findViewById(R.id.tv_MoneyAndLixi);
    tv_investTime = (TextView) view.findViewById(R.id.tv_investTime);
    tv_arrivalTime = (TextView) view.findViewById(R.id.tv_arrivalTime);
    return this;
  }

  @Override
  public void onBindViewHolder(Context context, DebentureCanTransfer debentureCanTransfer) {
    // 设置债权转让名称
    tv_transferName.setText(debentureCanTransfer.getmName());
    // 无论那个债权转让 年华率单位都是%
    tv_Rate.setText(debentureCanTransfer.getmRate() + "%");
    // 设置 钱/息
    tv_MoneyAndLixi.setText(debentureCanTransfer.getMoney() + "￥/" + debentureCanTransfer.getLixi() + "￥");
    // 设置投资时间
    tv_investTime.setText(debentureCanTransfer.getInvestTime() + "投资");
    // 设置到期时间
    tv_arrivalTime.setText(debentureCanTransfer.getArriveTime() + "到期");
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_debenturecantransfer;
  }
}
