/*
 * Shows one InvestProperty in a row. onCreateViewHolder caches three TextViews and a
 * WaterWaveViewMall. onBindViewHolder writes the title, duration and rate, and hands the progress
 * number to the wave view.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.InvestProperty;
import com.cytalia.ddyt.ui.WaterWaveViewMall;

public class MallItemHolder extends ViewHolder<InvestProperty> {


    @Override
    public ViewHolder<InvestProperty> onCreateViewHolder(View view) {
        tv_mall_title = (TextView) view.findViewById(R.id.tv_mall_title);
        tv_mall_process = (WaterWaveViewMall) view.findViewById(R.id.tv_mall_process);
        tv_mall_timeLimit = (TextView) view.findViewById(R.id.tv_mall_timeLimit);
        tv_mall_yearexpected = (TextView) view.findViewById(R.id.tv_mall_yearexpected);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, InvestProperty ip) {
        tv_mall_title.setText(ip.getBorrow_name());
        // Nothing here clamps the progress value; it goes to setProgress unchanged.
        int progress=ip.getProcess();
        tv_mall_process.setProgress(progress);
        tv_mall_timeLimit.setText(ip.getBorrow_duration());
        // The rate is shown with "%" appended, e.g. 8.5 gives "8.5%".
        tv_mall_yearexpected.setText(ip.getBorrow_interest_rate() + "%");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mall;
    }

    private TextView tv_mall_title;
    private WaterWaveViewMall tv_mall_process;
    private TextView tv_mall_timeLimit;
    private TextView tv_mall_yearexpected;
}
