/*
 * Investment model for a transferable debt, built on Financing. fromJson adds the project status
 * to Financing's parsing, and fromJsonOfDetail runs that and then reads the detail-only fields.
 * Both pass JSONException up to the caller instead of catching it.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DebentureInvest extends Financing {
    private double oldPrice;//待收本金
    private String oldRate;//历史利息
    private String projectState;//项目状态
    private String endTime;//最后还款时间
    private String borrowInfo;//平台介绍

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getOldRate() {
        return oldRate;
    }

    public void setOldRate(String oldRate) {
        this.oldRate = oldRate;
    }

    public String getProjectState() {
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBorrowInfo() {
        return borrowInfo;
    }

    public void setBorrowInfo(String borrowInfo) {
        this.borrowInfo = borrowInfo;
    }

    @Override
    public DebentureInvest fromJson(JSONObject json) throws JSONException {
        // Financing's parsing runs first, so a failure there throws before borrow_status is read.
        super.fromJson(json);
        projectState = json.getString("borrow_status");
        return this;
    }

    public DebentureInvest fromJsonOfDetail(JSONObject json) throws  JSONException{
        // This calls the override above, so a detail object also gets borrow_status and the
        // Financing fields.
        fromJson(json);
        // getDouble accepts a number or a numeric string. Anything else throws, leaving the later
        // detail fields unset.
        oldPrice = json.getDouble("borrow_money_old");
        oldRate = json.getString("old_rate");
        endTime = json.getString("debt_et");
        borrowInfo = json.getString("borrow_info");
        return this;
    }
}
