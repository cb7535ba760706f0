/*
 * Draws one list row from a DisperseInvest. onCreateViewHolder caches four TextViews, a
 * CircleProgressBar and two ImageViews. onBindViewHolder fills the texts and then picks which
 * status graphics show. A progress of 100 or more swaps the progress ring for the completed image,
 * and a reward flag of 1 shows the reward badge.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.DisperseInvest;
import com.cytalia.ddyt.ui.CircleProgressBar;

public class DisperseInvestViewHold extends ViewHolder<DisperseInvest> {

    @Override
    public ViewHolder<DisperseInvest> onCreateViewHolder(View view) {
        tv_adapter_SBTZ_name = (TextView) view.findViewById(R.id.tv_adapter_SBTZ_name);
        tv_adapter_SBZT_payBackStyle = (TextView) view.findViewById(R.id.tv_adapter_SBZT_payBackStyle);
        tv_adapter_SBTZ_nianhuanlilv = (TextView) view.findViewById(R.id.tv_adapter_SBTZ_nianhuanlilv);
        tv_adapter_SBTZ_limitTime = (TextView) view.findViewById(R.id.tv_adapter_SBTZ_limitTime);
        prg_adapter_SBTZ = (CircleProgressBar) view.findViewById(R.id.prg_adapter_SBTZ);
        mIsRewardImg = (ImageView) view.findViewById(R.id.img_reward);
        mCompletedImgView = (ImageView) view.findViewById(R.id.img_completed);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context,DisperseInvest d) {
        tv_adapter_SBTZ_name.setText(d.getmName());
        tv_adapter_SBZT_payBackStyle.setText(d.getRepaymentType());
        tv_adapter_SBTZ_nianhuanlilv.setText(d.getRatYear() + "%");
        tv_adapter_SBTZ_limitTime.setText(d.getmLimitDays());
        //是否完成
        if (d.getmProgress() >= 100) {
            mCompletedImgView.setVisibility(View.VISIBLE);
            prg_adapter_SBTZ.setVisibility(View.INVISIBLE);
        } else {
            mCompletedImgView.setVisibility(View.INVISIBLE);
            prg_adapter_SBTZ.setVisibility(View.VISIBLE);
            // Any fractional part is cut off by the cast, e.g. 99.6 becomes 99 and still draws the
            // bar.
            prg_adapter_SBTZ.setProgressWithAnim((int)d.getmProgress());
        }
        // 是否参与奖励
        if (d.getIsReward() == 1) {
            mIsRewardImg.setVisibility(View.VISIBLE);
        } else {
            mIsRewardImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.disperse_list_adapter;
    }

    private TextView tv_adapter_SBTZ_name;
    private TextView tv_adapter_SBZT_payBackStyle;
    private TextView tv_adapter_SBTZ_nianhuanlilv;
    private TextView tv_adapter_SBTZ_limitTime;
    private CircleProgressBar prg_adapter_SBTZ;
    private ImageView mIsRewardImg;
    private ImageView mCompletedImgView;

}
