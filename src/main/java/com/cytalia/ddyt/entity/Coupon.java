/*
 * Parses a coupon from JSON into this instance and builds a Date from its stored Unix-second
 * expiry each time one is asked for.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券，可序列化，随Intent的extra及InvestmentPayDetail传递
 */
public class Coupon implements Serializable {
    private int id;
    private int mMoney;//优惠券金额
    private int invest_money;//投资下限
    private long passTime;//过期时间，unix秒
    private String mUseStyle;//使用范围

    public Coupon() {
    }

    public int getId() {
        return id;
    }

    public int getMoney() {
        return mMoney;
    }

    public int getInvestMoney() {
        return invest_money;
    }

    public Date getExpiredDate() {
        // Seconds are multiplied by 1000 to get the milliseconds Date expects, and passTime is a
        // long, so the product does not overflow an int; for example, 90 becomes 90000 ms.
        return new Date(passTime * 1000);
    }

    public String getCouponType() {
        return mUseStyle;
    }

    public Coupon fromJson(JSONObject json) throws JSONException {
        id = json.getInt("id");
        mMoney = json.getInt("money");
        invest_money = json.getInt("invest_money");
        passTime = json.getLong("end_time");
        mUseStyle = json.getString("type");
        return this;
    }
}
