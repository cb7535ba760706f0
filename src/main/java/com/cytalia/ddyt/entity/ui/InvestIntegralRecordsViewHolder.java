/*
 * Shows one InvestIntegralRecords row. onCreateViewHolder caches three TextViews, and
 * onBindViewHolder writes the time, a status word chosen by the sign of the count, and the count
 * itself.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.InvestIntegralRecords;

public class InvestIntegralRecordsViewHolder extends ViewHolder<InvestIntegralRecords> {

    @Override
    public ViewHolder<InvestIntegralRecords> onCreateViewHolder(View view) {
        tv_InvestIntegralRecordsTime = (TextView) view.findViewById(R.id.tv_InvestIntegralRecordsTime);
        tv_InvestIntegralRecordsStyle = (TextView) view.findViewById(R.id.tv_InvestIntegralRecordsStyle);
        tv_InvestIntegralRecordsCount = (TextView) view.findViewById(R.id.tv_InvestIntegralRecordsCount);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, InvestIntegralRecords d) {

        tv_InvestIntegralRecordsTime.setText(d.getmTime());
        // A negative count turns the count text red and gets the label "使用". Zero and positive
        // counts take the other label.
        if (d.getIntegralCount() < 0) {
            tv_InvestIntegralRecordsCount.setTextColor(context.getResources().getColor(R.color.red_500));
            tv_InvestIntegralRecordsStyle.setText("使用");
        } else {
            tv_InvestIntegralRecordsStyle.setText("未使用");
        }
        // Prefixing "" makes a String, so the CharSequence form of setText is used. A bare int
        // here would instead be read as a string resource id.
        tv_InvestIntegralRecordsCount.setText("" + d.getIntegralCount());
    }

    @Override
    public int getLayoutId() {
        return R.layout.investintegralrecords_list_adapter;
    }


    private TextView tv_InvestIntegralRecordsTime;
    private TextView tv_InvestIntegralRecordsStyle;
    private TextView tv_InvestIntegralRecordsCount;

}
