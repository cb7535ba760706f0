/*
 * Detail model for a scattered loan built on Financing. fromJson adds the is_chj reward flag to
 * Financing's parsing, and fromJsonOfDetail runs that and then reads agency, start date, day count
 * and rate. Both pass JSONException up to the caller.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 散标详细投资信息类
 */
public class DisperseInvest extends Financing {
    private String guaranteeAgency;//担保机构
    private String startTime;//起息日
    private int profitOfDay;//收益天数
    private double interest;//返现利率
    private int isReward; //是否加入奖励，0：不加入 ， 1：加入

    public String getGuaranteeAgency() {
        return guaranteeAgency;
    }

    public void setGuaranteeAgency(String guaranteeAgency) {
        this.guaranteeAgency = guaranteeAgency;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getProfitOfDay() {
        return profitOfDay;
    }

    public void setProfitOfDay(int profitOfDay) {
        this.profitOfDay = profitOfDay;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    @Override
    public DisperseInvest fromJson(JSONObject json) throws JSONException {
        // Financing's parsing runs first, so a failure there throws before is_chj is read.
        super.fromJson(json);
        isReward = json.getInt("is_chj");
        return this;
    }

    public DisperseInvest fromJsonOfDetail(JSONObject json) throws JSONException{
        // Calls the override above, so detail objects also get is_chj and the Financing fields.
        fromJson(json);
        guaranteeAgency = json.getString("title"); //title字段作为担保机构
        startTime = json.getString("addtime");
        // getInt also accepts a numeric string such as "30".
        profitOfDay = json.getInt("day");
        // A failure here leaves interest unset while the earlier detail fields are already filled.
        interest = json.getDouble("rge");
        return this;
    }
}
