/*
 * Binds one Financing item to a company-loan list row: name, annual rate, total amount, term, a
 * progress bar with percentage, and a row of type icons. onCreateViewHolder caches the child views
 * and sets a touch listener, and onBindViewHolder fills them. Each bind rebuilds the icon row from
 * scratch by loading one PNG per type id from the app's assets.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.Financing;

import java.io.IOException;
import java.io.InputStream;

/**
 * Package: com.cytalia.ddyt.entity.ui
 * <p/>
 * Class: CompanyViewHolder
 */
public class CompanyViewHolder extends ViewHolder<Financing> {

  private TextView tv_adapter_QYZT_name;     // 企业名称
  private TextView tv_adapter_QYZT_nianhuanlilv;      // 年化率
  private TextView tv_adapter_QYZT_totleMoney;
  private TextView tv_adapter_QYZT_limitTime;
  private ProgressBar prg_adapter_QYZT;
  private TextView tv_adapter_QYZT_percent;         // 百分比
  private LinearLayout mTypeLayout;                 //展现类型的布局

  @Override
  public ViewHolder onCreateViewHolder(View view) {
    //触摸事件交给条目自身处理
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        event.getAction();
        return v.onTouchEvent(event);
      }
    });
    tv_adapter_QYZT_name = (TextView) view.findViewById(R.id.tv_adapter_QYZT_name);
    tv_adapter_QYZT_nianhuanlilv = (TextView) view.findViewById(R.id.tv_adapter_QYZT_nianhuanlilv);
    tv_adapter_QYZT_totleMoney = (TextView) view.findViewById(R.id.tv_adapter_QYZT_totleMoney);
    tv_adapter_QYZT_limitTime = (TextView) view.findViewById(R.id.tv_adapter_QYZT_limitTime);
    prg_adapter_QYZT = (ProgressBar) view.findViewById(R.id.prg_adapter_QYZT);
    tv_adapter_QYZT_percent = (TextView) view.findViewById(R.id.tv_adapter_QYZT_percent);
    mTypeLayout = (LinearLayout) view.findViewById(R.id.layout_type);
    return this;
  }

  @Override
  public void onBindViewHolder(Context context, Financing investData) {
    //填充企业名称
    tv_adapter_QYZT_name.setText(investData.getmName());
    //年化率
    tv_adapter_QYZT_nianhuanlilv.setText(investData.getRatYear() + "%");
    //投资总金额
    tv_adapter_QYZT_totleMoney.setText("￥" + investData.getmTotalMoney());
    //投资限定时间
    tv_adapter_QYZT_limitTime.setText(investData.getmLimitDays());
    // The cast drops the fraction for the bar, while the next line shows the full value. For
    // example, 45.7 sets the bar to 45 but the text to 45.7%.
    prg_adapter_QYZT.setProgress((int) investData.getmProgress());
    tv_adapter_QYZT_percent.setText(investData.getmProgress() + "%");

    try {
      // Clearing first is needed because a reused row still holds the icons from its previous
      // item, and they would otherwise pile up.
      mTypeLayout.removeAllViews();
      TextView tv = new TextView(context);
      // Zero width with weight 1 makes this empty TextView take the leftover space in a horizontal
      // layout, which pushes the icons after it to the far end.
      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
      param.weight=1;
      tv.setLayoutParams(param);
      mTypeLayout.addView(tv);
      //循环取出assets 下的图片 并且显示出来
      for (String id:investData.getmTypes()) {

        // Each type id names an asset file. For example, id 3 opens type/3.png. If a file is
        // missing, the IOException exits the loop, so icons already added stay and later ones are
        // skipped.
        InputStream is = context.getResources().getAssets().open("type/"+id+".png");

        Bitmap b = BitmapFactory.decodeStream(is);
        ImageView img = new ImageView(context);
        // Left padding only, so each icon is separated from the one before it.
        int padding=(int)context.getResources().getDimension(R.dimen.content_padding);
        img.setPadding(padding,0,0,0);
        img.setImageBitmap(b);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mTypeLayout.addView(img);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.companyinvest_list_adapter;
  }
}
