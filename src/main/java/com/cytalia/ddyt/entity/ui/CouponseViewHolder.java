/*
 * Binds one Coupon to the item_coupon layout, showing its amount, a fixed type label, the expiry
 * date, a spend-threshold line and the coupon type as a remark.
 */
package com.cytalia.ddyt.entity.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytalia.ddyt.R;
import com.cytalia.ddyt.entity.Coupon;

import java.text.SimpleDateFormat;

/**
 * Package: com.cytalia.ddyt.entity.ui
 * <p/>
 * Description:用户在代金券页面，代金券的item
 * <p/>
 * Class: CouponseViewHolder
 */
public class CouponseViewHolder extends ViewHolder<Coupon> {

  private TextView tv_coupon_money;       // 代金券的数额
  private TextView tv_coupon_type;        // 代金券的类型
  private TextView tv_expired_date;       // 代金券的过期时间
  private TextView tv_brief;              // 代金券的简介
  private TextView tv_remark;             // 代金券的使用备注

  @Override
  public ViewHolder onCreateViewHolder(View view) {
    tv_coupon_money = (TextView) view.findViewById(R.id.tv_coupon_money);
    tv_coupon_type = (TextView) view.findViewById(R.id.tv_coupon_type);
    tv_expired_date = (TextView) view.findViewById(R.id.tv_expired_date);
    tv_brief = (TextView) view.findViewById(R.id.tv_brief);
    tv_remark = (TextView) view.findViewById(R.id.tv_remark);
    return this;
  }

  @Override
  public void onBindViewHolder(Context context, Coupon couponData) {
    // Appending "" turns the amount into text, so the setText(CharSequence) overload is chosen
    // instead of setText(int), which would treat an int as a resource id.
    tv_coupon_money.setText(couponData.getMoney() + "");
    // The label is the same for every coupon; the coupon's actual type is shown in the remark
    // field instead.
    tv_coupon_type.setText("优惠券");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    tv_expired_date.setText("过期时间:" + dateFormat.format(couponData.getExpiredDate()));
    // Builds a threshold sentence from two numbers. For example, invest money 100 and amount 10
    // give 每满100元抵10元.
    tv_brief.setText("每满" + couponData.getInvestMoney() + "元抵" + couponData.getMoney() + "元");
    tv_remark.setText(couponData.getCouponType());
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_coupon;
  }
}
