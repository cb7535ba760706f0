/*
 * Binds one DebentureInvest to the debenture_list_adapter row: name, remaining term, annual rate,
 * amount, and either a circular progress bar or a completed image. onCreateViewHolder caches the
 * views and returns this, and onBindViewHolder fills them. The two progress branches each set both
 * views' visibility, so a reused row never keeps the previous item's state.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.DebentureInvest;
import com.cytalia.ddyt.ui.CircleProgressBar;

/**
 * Package: com.cytalia.ddyt.entity.ui
 * <p/>
 * Description:投资项目的viewholder
 * <p/>
 * Class: DebentureInvestViewHolder
 */
public class DebentureInvestViewHolder extends ViewHolder<DebentureInvest> {

  private TextView tv_adapter_ZQZR_name;         // 债权名称
  private TextView tv_adapter_ZQZR_state;             // 剩余期限
  private TextView tv_adapter_ZQZR_nianhuanlilv;    // 年化率
  private TextView tv_adapter_ZQZR_turnMoney;         // 金额
  private CircleProgressBar prg_adapter_ZQZR;
  private ImageView mCompletedImgView;//投资完成的时候

  @Override
  public ViewHolder onCreateViewHolder(View view) {
    tv_adapter_ZQZR_name = (TextView) view.findViewById(R.id.tv_adapter_ZQZR_name);
    tv_adapter_ZQZR_state = (TextView) view.findViewById(R.id.tv_adapter_ZQZR_state);
    tv_adapter_ZQZR_nianhuanlilv = (TextView) view.findViewById(R.id.tv_adapter_ZQZR_nianhuanlilv);
    tv_adapter_ZQZR_turnMoney = (TextView) view.findViewById(R.id.tv_adapter_ZQZR_turnMoney);
    prg_adapter_ZQZR = (CircleProgressBar) view.findViewById(R.id.prg_adapter_ZQZR);
    mCompletedImgView = (ImageView) view.findViewById(R.id.img_completed);
    return this;
  }

  @Override
  public void onBindViewHolder(Context context, DebentureInvest debentureData) {
    tv_adapter_ZQZR_name.setText(debentureData.getmName());
    // The term is wrapped in fixed text. For example, 30 displays as 剩余期限：30天.
    tv_adapter_ZQZR_state.setText("剩余期限：" + debentureData.getmLimitDays() + "天");
    tv_adapter_ZQZR_nianhuanlilv.setText(debentureData.getRatYear() + "%");
    tv_adapter_ZQZR_turnMoney.setText(debentureData.getmTotalMoney() + "元");
    // At 100 or more, the completed image replaces the circular bar. INVISIBLE keeps both views'
    // space reserved, so the row layout does not shift between the two states.
    if (debentureData.getmProgress() >= 100) {//投资项目完成
      mCompletedImgView.setVisibility(View.VISIBLE);
      prg_adapter_ZQZR.setVisibility(View.INVISIBLE);
    } else {
      mCompletedImgView.setVisibility(View.INVISIBLE);
      prg_adapter_ZQZR.setVisibility(View.VISIBLE);
      // The cast drops any fraction, so 99.9 is passed as 99 and the circle never reaches full;
      // that case is covered by the completed image above.
      prg_adapter_ZQZR.setProgressWithAnim((int) debentureData.getmProgress());
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.debenture_list_adapter;
  }
}
