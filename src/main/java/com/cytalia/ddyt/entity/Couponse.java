/*
 * Mutable holder for one coupon's values. It does no parsing or validation, so each getter returns
 * exactly what the constructor or the matching setter last stored.
 */
package com.cytalia.ddyt.entity;

public class Couponse {
    private int id;
    /**
     * Both money values are whole ints, so fractional amounts cannot be held here.
     */
    private int mMoney;//优惠券金额
    private int invest_money;//投资下限
    /**
     * Kept as an unparsed string. Nothing in this class compares it with the current time.
     */
    private String passTime;//过期时间
    private String mUseStyle;//使用范围
    private String comeFrom;//来自

    /**
     * Arguments map one-to-one onto the fields in declaration order.
     */
    public Couponse(int id, int mMoney, int invest_money, String passTime, String mUseStyle, String comeFrom) {
        this.id = id;
        this.mMoney = mMoney;
        this.invest_money = invest_money;
        this.passTime = passTime;
        this.mUseStyle = mUseStyle;
        this.comeFrom = comeFrom;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getmMoney() {
        return mMoney;
    }

    public void setmMoney(int mMoney) {
        this.mMoney = mMoney;
    }

    public int getInvest_money() {
        return invest_money;
    }

    public void setInvest_money(int invest_money) {
        this.invest_money = invest_money;
    }

    public String getPassTime() {
        return passTime;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public String getmUseStyle() {
        return mUseStyle;
    }

    public void setmUseStyle(String mUseStyle) {
        this.mUseStyle = mUseStyle;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }
}
