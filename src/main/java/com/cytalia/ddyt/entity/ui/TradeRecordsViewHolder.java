/*
 * Fills a trade record row with the trade time as date and minutes, the trade style, and the
 * amount ending in 元, from views cached in onCreateViewHolder.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.TradeRecords;

import java.text.SimpleDateFormat;

public class TradeRecordsViewHolder extends ViewHolder<TradeRecords> {
    private TextView tv_AdaptertradeDay;
    private TextView tv_AdapterTradeStyle;
    private TextView tv_AdapterTradeMoney;

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        tv_AdaptertradeDay = (TextView) v.findViewById(R.id.tv_AdaptertradeDay);
        tv_AdapterTradeStyle = (TextView) v.findViewById(R.id.tv_AdapterTradeStyle);
        tv_AdapterTradeMoney = (TextView) v.findViewById(R.id.tv_AdapterTradeMoney);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, TradeRecords tradeRecords) {

        // A new SimpleDateFormat is built on each bind. format accepts a Date or a Number of epoch
        // milliseconds, so getmTradeTime must return one of those, or format throws
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tv_AdaptertradeDay.setText(format.format(tradeRecords.getmTradeTime()));
        tv_AdapterTradeStyle.setText(tradeRecords.getmTradeStyle());
        tv_AdapterTradeMoney.setText(tradeRecords.getmTradeMoney() + "元");
    }

    @Override
    public int getLayoutId() {
        return R.layout.traderecords_list_adapter;
    }


}
