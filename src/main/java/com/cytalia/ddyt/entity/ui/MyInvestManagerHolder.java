/*
 * Shows one MyInvestRecords entry. onCreateViewHolder caches three TextViews, and onBindViewHolder
 * writes the time, the amount with "元" appended and the record's type.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.MyInvestRecords;

public class MyInvestManagerHolder extends ViewHolder<MyInvestRecords> {


    @Override
    public ViewHolder<MyInvestRecords> onCreateViewHolder(View view) {
        invest_time = (TextView) view.findViewById(R.id.invest_time);
        borrow_name = (TextView) view.findViewById(R.id.borrow_name);
        invest_money = (TextView) view.findViewById(R.id.invest_money);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, MyInvestRecords myInvestRecords) {
        invest_time.setText(myInvestRecords.getTime());
        // The amount is joined with "元" as is, e.g. 100 gives "100元".
        invest_money.setText(myInvestRecords.getAffect_money()+"元");
        // The view named borrow_name receives getType(), not a name getter.
        borrow_name.setText(myInvestRecords.getType());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_myinvest;
    }

    private TextView invest_time;
    private TextView borrow_name;
    private TextView invest_money;
}
