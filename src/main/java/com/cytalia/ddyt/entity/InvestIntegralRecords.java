/*
 * Reads one points entry from JSON into this instance; the time is kept exactly as the server's
 * text, and getInt throws on a missing or non-numeric integral.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分记录：时间和积分数，负数为使用了的积分
 */
public class InvestIntegralRecords {
    private String mTime;
    private int integralCount;

    public String getmTime() {
        return mTime;
    }

    public int getIntegralCount() {
        return integralCount;
    }

    public InvestIntegralRecords fromJson(JSONObject json) throws JSONException {
        mTime = json.getString("add_time");
        integralCount = json.getInt("integral");
        return this;
    }
}
