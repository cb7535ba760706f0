/*
 * Binds an InvestProperty to an older mall row: the borrow name, a WaterWaveViewMall fed the
 * process value as progress, the duration and the interest rate with a percent sign. Views are
 * found once in onCreateViewHolder against the old_item_mall layout and reused on each bind.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.InvestProperty;
import com.cytalia.ddyt.ui.WaterWaveViewMall;

public class OldMallItemHolder extends ViewHolder<InvestProperty> {

    private TextView tv_mall_title;
    private WaterWaveViewMall tv_mall_process;
    private TextView tv_mall_timeLimit;
    private TextView tv_mall_yearexpected;

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        tv_mall_title = (TextView) v.findViewById(R.id.tv_mall_title);
        tv_mall_process = (WaterWaveViewMall) v.findViewById(R.id.tv_mall_process);
        tv_mall_timeLimit = (TextView) v.findViewById(R.id.tv_mall_timeLimit);
        tv_mall_yearexpected = (TextView) v.findViewById(R.id.tv_mall_yearexpected);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, InvestProperty ip) {
        tv_mall_title.setText(ip.getBorrow_name());
        // The int from getProcess goes to setProgress unchanged, so 45 is drawn as progress 45.
        int progress = ip.getProcess();
        tv_mall_process.setProgress(progress);
        tv_mall_timeLimit.setText(ip.getBorrow_duration());
        // Concatenation turns the rate into text, so a rate of 12 shows as "12%".
        tv_mall_yearexpected.setText(ip.getBorrow_interest_rate() + "%");
    }

    @Override
    public int getLayoutId() {
        return R.layout.old_item_mall;
    }
}
