/*
 * Shows one investment record as a row with date, type and an amount ending in 元. Views are looked
 * up once in onCreateViewHolder and reused by each later bind.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.MyInvestRecords;

public class MyInvestRecordsHolder extends ViewHolder<MyInvestRecords> {
    private TextView invest_time;
    private TextView invest_type;
    private TextView invest_money;

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        invest_time = (TextView) v.findViewById(R.id.invest_time);
        invest_type = (TextView) v.findViewById(R.id.invest_type);
        invest_money = (TextView) v.findViewById(R.id.invest_money);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, MyInvestRecords myInvestRecords) {
        String time = myInvestRecords.getTime();
        // Keeps the first ten characters of the time as the shown date. getTime must return at
        // least ten characters, or substring throws StringIndexOutOfBoundsException.
        String date = time.substring(0, 10);
        invest_time.setText(date);

        invest_money.setText(myInvestRecords.getAffect_money()+"元");

        invest_type.setText(myInvestRecords.getType());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_myinvest;
    }
}
