/*
 * Holds one investment record row: time, investor name and amount as strings, plus an int id and
 * an int investment-style code. Values come from the five-argument constructor or from setters
 * after the empty one.
 */
package com.cytalia.ddyt.entity;

/**
 * 投资记录
 */
public class InvestRecords {
    private String mInvesterTime;
    private String mInvesterName;
    private int mId;
    private String mInvesterMoney;
    /**
     * An int code with no meaning defined here; nothing checks its range.
     */
    private int mInvestStyle;

    public InvestRecords() {
    }

    /**
     * The two leading String parameters are time then name, so swapping them compiles silently;
     * the no-argument constructor leaves the strings null and the ints zero.
     */
    public InvestRecords(String mInvesterTime, String mInvesterName, int mId, String mInvesterMoney, int mInvestStyle) {
        this.mInvesterTime = mInvesterTime;
        this.mInvesterName = mInvesterName;
        this.mId = mId;
        this.mInvesterMoney = mInvesterMoney;
        this.mInvestStyle = mInvestStyle;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmInvesterName() {
        return mInvesterName;
    }

    public void setmInvesterName(String mInvesterName) {
        this.mInvesterName = mInvesterName;
    }

    public String getmInvesterTime() {
        return mInvesterTime;
    }

    public void setmInvesterTime(String mInvesterTime) {
        this.mInvesterTime = mInvesterTime;
    }

    public String getmInvesterMoney() {
        return mInvesterMoney;
    }

    public void setmInvesterMoney(String mInvesterMoney) {
        this.mInvesterMoney = mInvesterMoney;
    }

    public int getmInvestStyle() {
        return mInvestStyle;
    }

    public void setmInvestStyle(int mInvestStyle) {
        this.mInvestStyle = mInvestStyle;
    }
}
