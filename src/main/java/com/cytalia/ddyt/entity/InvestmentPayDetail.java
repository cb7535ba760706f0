/*
 * Summarises a pending payment on a listing: the listing id, amount, expected return, net profit,
 * and available balance before and after paying, plus a term or a coupon list in some flows. Three
 * parsers fill it from three response shapes: fromJson for the ordinary case with coupons,
 * fromJsonOfFlexible, and fromJsonOfDebentureInvest. Each one writes only the fields its shape
 * carries and returns this, so fields outside that shape keep their earlier values.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentPayDetail implements Serializable {

    private int investmentId;   //标的ID
    private int term;//散标期数
    private double payMoney;   //投资金额
    /**
     * No parser here sets this field; only setRealPayMoney does.
     */
    private double realPayMoney;//真实投资金额，在可用余额不足的情况下，投资金额包含可用余额 +　收益金额
    private double totalReturnMoney;//总回款
    private double netProfit;//净利润
    private double balance; //可用余额
    private double afterPayBalance;//支付完之后的可用余额

    /**
     * Filled only by fromJson; the other two parsers leave it untouched, so it stays null on a
     * fresh instance parsed by them.
     */
    private List<Coupon> coupons;//可用的优惠券

    public int getInvestmentId() {
        return investmentId;
    }

    public void setInvestmentId(int investmentId) {
        this.investmentId = investmentId;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(double realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public double getTotalReturnMoney() {
        return totalReturnMoney;
    }

    public void setTotalReturnMoney(double totalReturnMoney) {
        this.totalReturnMoney = totalReturnMoney;
    }

    public double getNetProfit() {
        return netProfit;
    }

    public void setNetProfit(double netProfit) {
        this.netProfit = netProfit;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public double getAfterPayBalance() {
        return afterPayBalance;
    }

    public void setAfterPayBalance(double afterPayBalance) {
        this.afterPayBalance = afterPayBalance;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    /**
     * Keys bid, money, receive_account, income, have_money, end_money and list are all required; a
     * missing one throws JSONException partway through, after earlier fields have changed.
     */
    public InvestmentPayDetail fromJson(JSONObject json) throws JSONException {

        investmentId = json.getInt("bid");
        payMoney = json.getDouble("money");
        totalReturnMoney = json.getDouble("receive_account");
        netProfit = json.getDouble("income");
        balance = json.getDouble("have_money");
        afterPayBalance = json.getDouble("end_money");
        // A new list is built on each call, so parsing twice replaces the earlier coupons rather
        // than appending; an empty "list" array gives an empty, non-null list.
        coupons = new ArrayList<>();
        JSONArray array = json.getJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            Coupon c = new Coupon();
            // Each array element goes to a fresh Coupon's fromJson; if that throws, the coupons
            // already collected stay in the field.
            c.fromJson(array.getJSONObject(i));
            coupons.add(c);
        }
        return this;
    }

    /**
     * In this shape "income" fills totalReturnMoney and "interest" fills netProfit, whereas
     * fromJson maps "income" to netProfit; afterPayBalance and coupons are not read.
     */
    public InvestmentPayDetail fromJsonOfFlexible(JSONObject json) throws JSONException {
        investmentId = json.getInt("bid");
        payMoney = json.getDouble("money");
        balance = json.getDouble("have_money");
        totalReturnMoney = json.getDouble("income");
        netProfit = json.getDouble("interest");
        // The only place term is read from JSON.
        term = json.getInt("term");
        return this;
    }

    /**
     * Reads the same keys as fromJson without the coupon list, so coupons keep their previous
     * value.
     */
    public InvestmentPayDetail fromJsonOfDebentureInvest(JSONObject json) throws JSONException {
        investmentId = json.getInt("bid");
        payMoney = json.getDouble("money");
        totalReturnMoney = json.getDouble("receive_account");
        netProfit = json.getDouble("income");
        balance = json.getDouble("have_money");
        afterPayBalance = json.getDouble("end_money");
        return this;
    }
}
