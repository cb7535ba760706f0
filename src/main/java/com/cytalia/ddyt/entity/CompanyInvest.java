/*
 * Adds loan purpose, reward, start and end times and HTML detail to the shared Financing fields;
 * all five are read as strings from the same JSON object.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业标实体类
 */
public class CompanyInvest extends Financing {

    private String useOfLaon;//借款用途
    private String reward;//奖励，百分数
    private String startTime;//发布时间
    private String endTime;//截止时间
    private String detail;//借款详情，HTML

    public String getUseOfLaon() {
        return useOfLaon;
    }

    public String getReward() {
        return reward;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * 详情数据：先读标的的公共字段，再读企业标自己的字段
     */
    @Override
    public CompanyInvest fromJson(JSONObject json) throws JSONException {
        // A missing key throws at that point, so every field read before it, the parent's
        // included, stays filled while later fields keep their old values; getString also returns
        // numeric values as text.
        super.fromJson(json);
        useOfLaon = json.getString("borrow_use");
        reward = json.getString("reward");
        startTime = json.getString("addtime");
        endTime = json.getString("lefttime");
        detail = json.getString("borrow_info");
        return this;
    }
}
