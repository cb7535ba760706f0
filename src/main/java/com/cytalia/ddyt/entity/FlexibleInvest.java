/*
 * Extends the listing type with a remaining-time value and its own, narrower JSON mapping.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 稳盈赚
 */
public class FlexibleInvest extends Financing {

    private long leftTime;// 剩余时间

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    /**
     * Reads only id, rate, total, need, duration and left_time; name, progress, repayment type and
     * tags keep whatever the object held before, which is null or zero on a fresh instance.
     */
    @Override
    public Financing fromJson(JSONObject json) throws JSONException {
        setId(json.getString("id"));
        setRatYear(json.getString("borrow_interest_rate"));
        setmTotalMoney(json.getDouble("borrow_money"));
        setNeedMoney(json.getDouble("need"));
        setmLimitDays(json.getString("borrow_duration"));
        // Stored as the raw long from the response, with no unit conversion here.
        leftTime = json.getLong("left_time");
        return this;
    }
}
