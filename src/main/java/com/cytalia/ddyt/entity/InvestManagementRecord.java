/*
 * Records one investment the user made: listing name, amount, guarantor company, listing type,
 * investment way, rate, investment and end times, contract URL and status. It is built either by
 * the ten-argument constructor or from server JSON through fromJson, which overwrites this
 * instance and returns it for chaining. Money and rate stay strings while the two times are longs.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录
 */
public class InvestManagementRecord {

    private int id;//ID
    private String neme;//标的名称
    private String money;//投资金额
    private String companyName;//担保公司
    private String mBiaoName;//标的类型
    private String mIvestType;//投资类型
    private String mRate;//利率
    /**
     * Raw long from "invest_time"; nothing here converts it, so its unit is whatever the server
     * sends.
     */
    private long mInvestTime;//投资时间
    private long mArriveTime;//预计到期时间
    private String mHeTongImgUrl;//合同地址
    /**
     * Not a constructor parameter, so it stays null until setStatus or fromJson sets it.
     */
    private String status;//状态


    public InvestManagementRecord() {

    }

    public InvestManagementRecord(int id, String neme, String money, String companyName, String mBiaoName, String mIvestType, String mRate, long mInvestTime, long mArriveTime, String mHeTongImgUrl) {
        this.id = id;
        this.neme = neme;
        this.money = money;
        this.companyName = companyName;
        this.mBiaoName = mBiaoName;
        this.mIvestType = mIvestType;
        this.mRate = mRate;
        this.mInvestTime = mInvestTime;
        this.mArriveTime = mArriveTime;
        this.mHeTongImgUrl = mHeTongImgUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNeme() {
        return neme;
    }

    public void setNeme(String neme) {
        this.neme = neme;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getmBiaoName() {
        return mBiaoName;
    }

    public void setmBiaoName(String mBiaoName) {
        this.mBiaoName = mBiaoName;
    }

    public String getmIvestType() {
        return mIvestType;
    }

    public void setmIvestType(String mIvestType) {
        this.mIvestType = mIvestType;
    }

    public String getmRate() {
        return mRate;
    }

    public void setmRate(String mRate) {
        this.mRate = mRate;
    }

    public long getmInvestTime() {
        return mInvestTime;
    }

    public void setmInvestTime(long mInvestTime) {
        this.mInvestTime = mInvestTime;
    }

    public long getmArriveTime() {
        return mArriveTime;
    }

    public void setmArriveTime(long mArriveTime) {
        this.mArriveTime = mArriveTime;
    }

    public String getmHeTongImgUrl() {
        return mHeTongImgUrl;
    }

    public void setmHeTongImgUrl(String mHeTongImgUrl) {
        this.mHeTongImgUrl = mHeTongImgUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Key mapping: borrow_name to neme, investor_capital to money, danbao_title to companyName,
     * borrow_type to mBiaoName, invest_way to mIvestType, contract_url to mHeTongImgUrl,
     * borrow_status to status. Every key is required; a missing one throws JSONException after the
     * earlier fields have already been overwritten.
     */
    public InvestManagementRecord fromJson(JSONObject json) throws JSONException {
        id = json.getInt("id");
        neme = json.getString("borrow_name");
        money = json.getString("investor_capital");
        companyName = json.getString("danbao_title");
        mBiaoName = json.getString("borrow_type");
        mIvestType = json.getString("invest_way");
        mRate = json.getString("borrow_interest_rate");
        // Both time values must be readable as longs by org.json and are stored exactly as
        // received.
        mInvestTime = json.getLong("invest_time");
        mArriveTime = json.getLong("end_time");
        mHeTongImgUrl = json.getString("contract_url");
        status = json.getString("borrow_status");
        return this;
    }
}
