/*
 * Shows one InvestManagementRecord row. onCreateViewHolder caches eight TextViews, and
 * onBindViewHolder fills them, passing the invest and arrival times through getDate. Timestamps
 * arrive in seconds and come out as day-only text, except an arrival time of 0, which is left
 * blank.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.InvestManagementRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InvestManagerRecordViewHolder extends ViewHolder<InvestManagementRecord> {

    @Override
    public ViewHolder<InvestManagementRecord> onCreateViewHolder(View view) {
        tv_InvestManagerName = (TextView) view.findViewById(R.id.tv_InvestManagerName);
        tv_InvestManagerBiaoStyle = (TextView) view.findViewById(R.id.tv_InvestManagerBiaoStyle);
        tv_InvestManagerTypeName = (TextView) view.findViewById(R.id.tv_InvestManagerTypeName);
        tv_InvestManagerRate = (TextView) view.findViewById(R.id.tv_InvestManagerRate);
        tv_InvestManagerMoney = (TextView) view.findViewById(R.id.tv_InvestManagerMoney);
        tv_InvestTime = (TextView) view.findViewById(R.id.tv_InvestTime);
        tv_ArriveTime = (TextView) view.findViewById(R.id.tv_ArriveTime);
        tv_InvestManagerCompanyName = (TextView) view.findViewById(R.id.tv_InvestManagerCompanyName);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, InvestManagementRecord d) {
        tv_InvestManagerName.setText(d.getNeme());
        tv_InvestManagerBiaoStyle.setText(d.getmBiaoName());
        tv_InvestManagerTypeName.setText(d.getmIvestType());
        tv_InvestManagerRate.setText(d.getmRate() + "%");
        tv_InvestManagerMoney.setText(d.getMoney() + "元");
        tv_InvestTime.setText(getDate(d.getmInvestTime()));
        // A zero arrival time leaves the text empty; formatting it would print the day of the
        // epoch instead.
        if (d.getmArriveTime() == 0) {
            tv_ArriveTime.setText("");
        } else {
            tv_ArriveTime.setText(getDate(d.getmArriveTime()));
        }
        tv_InvestManagerCompanyName.setText(d.getCompanyName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_investmanagerrecord;
    }


    TextView tv_InvestManagerName;
    TextView tv_InvestManagerBiaoStyle;
    TextView tv_InvestManagerTypeName;
    TextView tv_InvestManagerRate;
    TextView tv_InvestManagerMoney;
    TextView tv_InvestTime;
    TextView tv_ArriveTime;
    TextView tv_InvestManagerCompanyName;


    /**
     * Turns a seconds timestamp into "yyyy-MM-dd" text in the default time zone and locale, e.g.
     * 86400 becomes 86400000 ms, one day after the epoch. The parameter is a long, so time * 1000
     * is computed in long arithmetic even when the caller passes an int. That avoids the int
     * overflow that would start above 2,147,483 seconds.
     */
    private String getDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date(time * 1000);
        return sdf.format(dt);
    }

}
