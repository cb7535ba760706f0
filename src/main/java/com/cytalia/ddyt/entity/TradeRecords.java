/*
 * Represents one account transaction: order number, time, type, amount, description and, when
 * built from JSON, the counterpart user name. It can be built directly from values or from a
 * server JSON object. Both the JSON constructor and fromJson fill fields through the same key
 * mapping, so they stay consistent.
 */
package com.cytalia.ddyt.entity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package: com.cytalia.ddyt.entity
 * <p/>
 * Description:交易记录
 * <p/>
 * Class: TradeRecords
 */
public class TradeRecords {

  /**
   * TradeRecords的id
   */
  private int mTradeID;
  /**
   * 交易的时间
   */
  private Date mTradeTime;
  /**
   * 交易的类型
   */
  private String mTradeStyle;
  /**
   * 交易的金额
   */
  private double mTradeMoney;
  /**
   * 交易的内容
   */
  private String mTradeContent;

  private String mTargetUserName;

  /**
   * Leaves mTargetUserName null; only fromJson sets it.
   */
  public TradeRecords(int mTradeID, Date mTradeTime, String mTradeStyle, double mTradeMoney, String mTradeContent) {
    this.mTradeID = mTradeID;
    this.mTradeTime = mTradeTime;
    this.mTradeStyle = mTradeStyle;
    this.mTradeMoney = mTradeMoney;
    this.mTradeContent = mTradeContent;
  }

  /**
   * Delegates to fromJson, so any missing or mistyped key makes construction throw JSONException.
   */
  public TradeRecords(JSONObject json) throws JSONException {
    fromJson(json);
  }

  public int getmTradeID() {
    return mTradeID;
  }

  public void setmTradeID(int mTradeID) {
    this.mTradeID = mTradeID;
  }

  public Date getmTradeTime() {
    return mTradeTime;
  }

  public void setmTradeTime(Date mTradeTime) {
    this.mTradeTime = mTradeTime;
  }

  public String getmTradeStyle() {
    return mTradeStyle;
  }

  public void setmTradeStyle(String mTradeStyle) {
    this.mTradeStyle = mTradeStyle;
  }

  public double getmTradeMoney() {
    return mTradeMoney;
  }

  public void setmTradeMoney(double mTradeMoney) {
    this.mTradeMoney = mTradeMoney;
  }

  public String getmTradeContent() {
    return mTradeContent;
  }

  public void setmTradeContent(String mTradeContent) {
    this.mTradeContent = mTradeContent;
  }

  public String getmTargetUserName() {
    return mTargetUserName;
  }

  public void setmTargetUserName(String mTargetUserName) {
    this.mTargetUserName = mTargetUserName;
  }

  public TradeRecords fromJson(JSONObject json) throws JSONException {
    mTradeID = json.getInt("order_num");
    // The server sends time in seconds while Date expects milliseconds. For example, 1500 becomes
    // 1500000 ms. getLong returns a long, so the multiplication is done in long arithmetic.
    mTradeTime = new Date(json.getLong("time")*1000);
    mTradeStyle = json.getString("type");
    mTradeMoney = json.getDouble("affect_money");
    mTradeContent = json.getString("info");
    // Required here: a missing target_uname key throws JSONException, whereas the five-argument
    // constructor simply leaves this field null.
    mTargetUserName = json.getString("target_uname");
    return this;
  }
}
