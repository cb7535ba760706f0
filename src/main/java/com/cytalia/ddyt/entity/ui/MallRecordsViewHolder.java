/*
 * Shows one MallRecords entry. onCreateViewHolder caches three TextViews, and onBindViewHolder
 * copies the record's money, name and time into them. The fields are null until onCreateViewHolder
 * has run.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.MallRecords;

public class MallRecordsViewHolder extends ViewHolder<MallRecords> {


    @Override
    public ViewHolder<MallRecords> onCreateViewHolder(View view) {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, MallRecords mallRecords) {
        // Each value goes straight to setText with no label or unit added, so the getters' output
        // is exactly what appears.
        tv_money.setText(mallRecords.getMoney());
        tv_name.setText(mallRecords.getName());
        tv_time.setText(mallRecords.getTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_lv_records;
    }

    private TextView tv_name;
    private TextView tv_money;
    private TextView tv_time;

}
