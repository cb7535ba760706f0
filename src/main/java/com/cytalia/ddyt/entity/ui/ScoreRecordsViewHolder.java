/*
 * Fills a score-exchange record row with a title built from the user name and award, the content
 * and the time. It uses views cached by onCreateViewHolder from item_scoretraderecorde.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.ScoreRecords;

public class ScoreRecordsViewHolder extends ViewHolder<ScoreRecords> {

    private TextView tv_scoretradeRecordTitle;
    private TextView tv_scoretradeRecordContent;
    private TextView tv_scoretradeRecordTime;

    @Override
    public ViewHolder onCreateViewHolder(View v) {

        tv_scoretradeRecordTitle = (TextView) v.findViewById(R.id.tv_scoretradeRecordTitle);
        tv_scoretradeRecordContent = (TextView) v.findViewById(R.id.tv_scoretradeRecordContent);
        tv_scoretradeRecordTime = (TextView) v.findViewById(R.id.tv_scoretradeRecordTime);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, ScoreRecords scoreRecords) {
        // The award is wrapped in escaped double quotes, so user A and award B give A兑换"B"成功.
        tv_scoretradeRecordTitle.setText(scoreRecords.getuSerName() + "兑换\"" + scoreRecords.getAward() + "\"成功");
        tv_scoretradeRecordContent.setText(scoreRecords.getmContent());
        // getTime is shown as returned with no formatting, unlike the timestamps in SiteNewsHolder
        // and TradeRecordsViewHolder.
        tv_scoretradeRecordTime.setText(scoreRecords.getTime());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_scoretraderecorde;
    }
}
