/*
 * Binds one AdoptInfo to a row of the item_adopt layout. getLayoutId names the layout,
 * onCreateViewHolder looks up and caches its seven child views and returns this, and
 * onBindViewHolder writes one item into them. Binding depends on the lookups done in
 * onCreateViewHolder, because every cached field is null until that method has run.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.AdoptInfo;

/**
 * Package: com.cytalia.ddyt.entity.ui
 * <p/>
 * Description:用于认领页面的pndex实体类
 * <p/>
 * Class: AdoptViewHolder
 */
public class AdoptViewHolder extends ViewHolder<AdoptInfo> {

  private TextView mTypeTv;
  private TextView mNumTv;
  private TextView mPriceTv;
  private TextView mPeriodTv;
  private TextView mRateTv;
  private TextView mProgressTv;
  private ProgressBar mProgressBar;

  @Override
  public ViewHolder onCreateViewHolder(View view) {
    mTypeTv = (TextView) view.findViewById(R.id.tv_adopt_type);
    mNumTv = (TextView) view.findViewById(R.id.tv_adopt_num);
    mPriceTv = (TextView) view.findViewById(R.id.tv_adopt_price);
    mPeriodTv = (TextView) view.findViewById(R.id.tv_adopt_period);
    mRateTv = (TextView) view.findViewById(R.id.tv_adopt_rate);
    mProgressTv = (TextView) view.findViewById(R.id.tv_adopt_progress);
    mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_adopt);
    return this;
  }

  @Override
  public void onBindViewHolder(Context context, AdoptInfo adoptInfo) {
    mTypeTv.setText(adoptInfo.getType());
    // Appends fixed unit suffixes: 头 for the count and 元 for the price.
    mNumTv.setText(adoptInfo.getNum() + "头");
    mPriceTv.setText(adoptInfo.getPrice() + "元");
    mPeriodTv.setText(adoptInfo.getPeriod());
    mRateTv.setText(adoptInfo.getRate() + "%");
    mProgressTv.setText(adoptInfo.getProgress() + "%");
    // The same progress value drives both the text and the bar. ProgressBar clamps it to its
    // range, so the text may show a value outside it while the bar stays full or empty.
    mProgressBar.setProgress(adoptInfo.getProgress());
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_adopt;
  }
}
