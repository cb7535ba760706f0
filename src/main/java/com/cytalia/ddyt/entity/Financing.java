/*
 * Holds one investable listing: name, id, annual rate, total amount, progress, amount still
 * needed, term, repayment method and tag list. An instance is filled either through the full
 * constructor or from a server JSON object by fromJson, which writes into the current instance and
 * returns it, so a caller can chain new Financing().fromJson(obj). Subclasses override fromJson to
 * read their own key sets. Every field is a String, double or String array, so default Java
 * serialization covers the whole object.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要投资的标的
 */
public class Financing implements Serializable {

    private String id;//id，包含：债权id、散标id、稳盈赚id、新手标id等
    private String mName;// 名称
    private String ratYear;//年利率
    private double mTotalMoney;//总金额
    private double mProgress;//进度

    private double needMoney; //还需投资金额

    private String mLimitDays;//期限

    private String repaymentType;//还款方式

    /**
     * Filled only by fromJson from the comma-separated "ico" value; neither constructor sets it,
     * so it stays null on objects built by hand until setmTypes is called.
     */
    private String[] mTypes;//标签

    public Financing() {
    }

    /**
     * Name comes first and id second, unlike the field order; both are Strings, so swapping them
     * still compiles.
     */
    public Financing(String mName, String id, String ratYear, double mTotalMoney, double mProgress, double needMoney, String repaymentType, String mLimitDays) {
        this.mName = mName;
        this.id = id;
        this.ratYear = ratYear;
        this.mTotalMoney = mTotalMoney;
        this.mProgress = mProgress;
        this.needMoney = needMoney;
        this.repaymentType = repaymentType;
        this.mLimitDays = mLimitDays;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getRatYear() {
        return ratYear;
    }

    public void setRatYear(String ratYear) {
        this.ratYear = ratYear;
    }

    public double getmTotalMoney() {
        return mTotalMoney;
    }

    public void setmTotalMoney(double mTotalMoney) {
        this.mTotalMoney = mTotalMoney;
    }

    public double getmProgress() {
        return mProgress;
    }

    public void setmProgress(double mProgress) {
        this.mProgress = mProgress;
    }

    public double getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(double needMoney) {
        this.needMoney = needMoney;
    }

    public String getRepaymentType() {
        return repaymentType;
    }

    public void setRepaymentType(String repaymentType) {
        this.repaymentType = repaymentType;
    }

    public String getmLimitDays() {
        return mLimitDays;
    }

    public void setmLimitDays(String mLimitDays) {
        this.mLimitDays = mLimitDays;
    }

    public String[] getmTypes() {
        return mTypes;
    }

    public void setmTypes(String[] mTypes) {
        this.mTypes = mTypes;
    }

    /**
     * Assigns fields in key order; getString and getDouble throw JSONException on a missing key,
     * and fields assigned before that key keep their new values.
     */
    public Financing fromJson(JSONObject json) throws JSONException {
        mName = json.getString("borrow_name");
        id = json.getString("id");
        ratYear = json.getString("borrow_interest_rate");
        mTotalMoney = json.getDouble("borrow_money");
        mProgress = json.getDouble("progress");
        needMoney = json.getDouble("need");
        repaymentType = json.getString("repayment_type");
        mLimitDays = json.getString("borrow_duration");
        // split drops trailing empty pieces, so "hot,new," becomes the two tags "hot" and "new".
        mTypes = json.getString("ico").split(",");
        return this;
    }
}
