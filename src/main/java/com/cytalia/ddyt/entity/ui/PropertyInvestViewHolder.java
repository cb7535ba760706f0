/*
 * Binds a PropertyInvest to a property list row: name, term, annual rate, total amount, either a
 * circular progress bar or a completed badge, and a reward badge. onCreateViewHolder caches the
 * seven views. onBindViewHolder sets the texts, then sets the visibility of every badge and the
 * bar in both branches, so a reused row never keeps a badge from the previous item.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.PropertyInvest;
import com.cytalia.ddyt.ui.CircleProgressBar;

public class PropertyInvestViewHolder extends ViewHolder<PropertyInvest> {
    private TextView tv_adapter_CRB_name;
    private TextView tv_adapter_CRB_limitTime;
    private TextView tv_adapter_CRB_nianhuanlilv;
    private TextView tv_adapter_CRB_totleMoney;
    private CircleProgressBar myPrg_CRB_progress;
    private ImageView mIsRewardImg;
    private ImageView mCompletedImgView;

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        tv_adapter_CRB_name = (TextView) v.findViewById(R.id.tv_adapter_CRB_name);
        tv_adapter_CRB_limitTime = (TextView) v.findViewById(R.id.tv_adapter_CRB_limitTime);
        tv_adapter_CRB_nianhuanlilv = (TextView) v.findViewById(R.id.tv_adapter_CRB_nianhuanlilv);
        tv_adapter_CRB_totleMoney = (TextView) v.findViewById(R.id.tv_adapter_CRB_totleMoney);
        myPrg_CRB_progress = (CircleProgressBar) v.findViewById(R.id.myPrg_CRB_progress);
        mIsRewardImg = (ImageView) v.findViewById(R.id.img_reward);
        mCompletedImgView = (ImageView) v.findViewById(R.id.img_completed);
        return this;
    }

    @Override
    public void onBindViewHolder(Context context, PropertyInvest propertyInvest) {
        tv_adapter_CRB_name.setText(propertyInvest.getmName());
        tv_adapter_CRB_limitTime.setText("项目期限：" + propertyInvest.getmLimitDays());
        tv_adapter_CRB_nianhuanlilv.setText(propertyInvest.getRatYear() + "%");
        tv_adapter_CRB_totleMoney.setText("￥" + propertyInvest.getmTotalMoney());

        // Progress at or above 100 counts as finished: 100 or 120 shows the completed image and
        // hides the bar, while 99 shows the bar.
        if (propertyInvest.getmProgress() >= 100) {
            mCompletedImgView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the bar's space in the layout, unlike the GONE used for the reward
            // badge below.
            myPrg_CRB_progress.setVisibility(View.INVISIBLE);
        } else {
            mCompletedImgView.setVisibility(View.INVISIBLE);
            myPrg_CRB_progress.setVisibility(View.VISIBLE);
            // The (int) cast truncates a fractional progress, so 42.9 animates to 42.
            myPrg_CRB_progress.setProgressWithAnim((int) propertyInvest.getmProgress());
        }
        // Only an isReward value of exactly 1 shows the badge; 0 or any other value removes it
        // with GONE.
        if (propertyInvest.getIsReward() == 1) {
            mIsRewardImg.setVisibility(View.VISIBLE);
        } else {
            mIsRewardImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.property_list_adapter;
    }
}
