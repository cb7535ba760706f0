/*
 * Exchange record whose five fields are all set by the constructor and never changed afterwards;
 * the time is stored as the given text, with no parsing.
 */
package com.cytalia.ddyt.entity;

/**
 * 积分商城的兑换记录
 */
public class ScoreRecords {
    private int id;
    private String uSerName;//兑换人
    private String mContent;//说明
    private String time;//兑换时间
    private String award;//兑换的商品名

    public ScoreRecords(int id, String uSerName, String mContent, String time, String award) {
        this.id = id;
        this.uSerName = uSerName;
        this.mContent = mContent;
        this.time = time;
        this.award = award;
    }

    public String getuSerName() {
        return uSerName;
    }

    public String getmContent() {
        return mContent;
    }

    public String getTime() {
        return time;
    }

    public String getAward() {
        return award;
    }
}
