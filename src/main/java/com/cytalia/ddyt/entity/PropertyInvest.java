/*
 * Extends the listing type with a draw-participation flag, transfer start and investment end
 * times, a join condition and a short description. fromJson reuses the parent's parsing and adds
 * the is_chj flag. fromJsonOfDetail runs fromJson first and then reads the detail-only keys, so a
 * detail response must also carry every list key.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 债权标实体类
 */
public class PropertyInvest extends Financing {

    /**
     * Int flag read from is_chj; nothing here restricts it to particular values.
     */
    private int isReward;//是否参与抽奖转盘活动

    private String startTime;//债权标起始转让时间
    private String endTime;//债权标截止投资时间
    private String mJoinConditon;//加入条件
    private String mDetails;//简单信息
    public String getmDetails() {
        return mDetails;
    }

    public void setmDetails(String mDetails) {
        this.mDetails = mDetails;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getmJoinConditon() {
        return mJoinConditon;
    }

    public void setmJoinConditon(String mJoinConditon) {
        this.mJoinConditon = mJoinConditon;
    }



    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    /**
     * 列表项数据
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    @Override
    public PropertyInvest fromJson(JSONObject jsonObject) throws JSONException {
        // Financing's parsing runs first, so a missing parent key throws before is_chj is read.
        super.fromJson(jsonObject);
        isReward = jsonObject.getInt("is_chj");
        return this;
    }

    public PropertyInvest fromJsonOfDetail(JSONObject json) throws JSONException {
        // This call dispatches to the override above, so the list fields and the draw flag are
        // filled before the detail fields.
        fromJson(json);
        startTime = json.getString("addtime");
        endTime = json.getString("lefttime");
        // Fixed text, not read from JSON, so every object parsed here gets the same join
        // condition.
        mJoinConditon = "加入金额 100 元起，且以 100 元的倍数递增.";//初始化起投金额，和以什么倍数递增
        mDetails = json.getString("borrow_info");
        return this;
    }
}
