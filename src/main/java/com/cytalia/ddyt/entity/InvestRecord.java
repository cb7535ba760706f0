/*
 * Holds one investor's entry in a listing's investment history: name, current annual rate, amount,
 * a buy-type code and an investment date. The JSON constructor delegates to fromJson, and fromJson
 * can also be called again on an existing object to overwrite it.
 */
package com.cytalia.ddyt.entity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestRecord {
    /**
     * user_name:用户名
     * borrow_interest_rate:当前年利率
     * investor_money:投资金额
     * is_auto	:1：自动投标 2默认人工投标
     * add_time:投资时间
     */
    private String investorName;
    private String currentRate;
    private double investMoney;
    /**
     * Holds is_auto as received; any value other than the listed 1 or 2 is stored unchanged.
     */
    private int buyType;
    private Date investDate;

    /**
     * If any key is missing, fromJson throws and the constructor fails, so no half-built instance
     * is returned.
     */
    public InvestRecord(JSONObject json) throws JSONException {
        fromJson(json);
    }

    public InvestRecord() {

    }

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public String getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(String currentRate) {
        this.currentRate = currentRate;
    }

    public double getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(double investMoney) {
        this.investMoney = investMoney;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public Date getInvestDate() {
        return investDate;
    }

    public void setInvestDate(Date investDate) {
        this.investDate = investDate;
    }

    public InvestRecord fromJson(JSONObject json) throws JSONException {
        investorName = json.getString("user_name");
        currentRate = json.getString("borrow_interest_rate");
        investMoney = json.getDouble("investor_money");
        buyType = json.getInt("is_auto");
        // Date(long) treats the number as milliseconds since the epoch, so 1000 gives one second
        // after it.
        long time = json.getLong("add_time");
        investDate = new Date(time);
        return this;
    }
}
