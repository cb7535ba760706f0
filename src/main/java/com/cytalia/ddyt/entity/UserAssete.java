/*
 * Holds a user's asset summary as six doubles: total, available balance, pending interest, pending
 * principal, usable coupons and frozen funds. fromJson fills all six from one server JSON object,
 * and the setters let them be changed one at a time.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package: com.cytalia.ddyt.entity
 * <p/>
 * Description:用户资产
 * <p/>
 * Class: UserAssete
 */
public class UserAssete {

  /**
   * 用户总资产
   */
  private double total;

  /**
   * 可用余额
   */
  private double availableAmount;

  /**
   * 待收利息
   */
  private double collectProfit;

  /**
   * 待收本金
   */
  private double collectPrincipal;

  /**
   * 可用代金券
   */
  private double availableCoupon;

  /**
   * 冻结金额
   */
  private double freezeAmount;

  public double getTotal() {
    return total;
  }

  public void setTotal(double total) {
    this.total = total;
  }

  public double getAvailableAmount() {
    return availableAmount;
  }

  public void setAvailableAmount(double availableAmount) {
    this.availableAmount = availableAmount;
  }

  public double getCollectProfit() {
    return collectProfit;
  }

  public void setCollectProfit(double collectProfit) {
    this.collectProfit = collectProfit;
  }

  public double getCollectPrincipal() {
    return collectPrincipal;
  }

  public void setCollectPrincipal(double collectPrincipal) {
    this.collectPrincipal = collectPrincipal;
  }

  public double getAvailableCoupon() {
    return availableCoupon;
  }

  public void setAvailableCoupon(double availableCoupon) {
    this.availableCoupon = availableCoupon;
  }

  public double getFreezeAmount() {
    return freezeAmount;
  }

  public void setFreezeAmount(double freezeAmount) {
    this.freezeAmount = freezeAmount;
  }

  /**
   * Maps the keys total, usable, income, capital, coupon and freeze onto the fields in that order
   * and returns this so the call can be chained. All six keys are required; if one fails, the
   * fields before it have already been overwritten.
   */
  public UserAssete fromJson(JSONObject json) throws JSONException {
    // total is taken as sent and not recomputed from the other parts, so it may differ from their
    // sum.
    total = json.getDouble("total");
    availableAmount = json.getDouble("usable");
    collectProfit = json.getDouble("income");
    collectPrincipal = json.getDouble("capital");
    availableCoupon = json.getDouble("coupon");
    freezeAmount = json.getDouble("freeze");

    return this;
  }
}
