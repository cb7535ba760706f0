/*
 * Row model for a debt that can still be transferred, filled by the full constructor or by
 * getFromJson. getFromJson reads one list element shaped like the sample below and turns two
 * second-based timestamps into dates.
 */
package com.cytalia.ddyt.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 "debt_id_list":[
 {
 "id":"偶发性",
 "borrow_name":"",
 "debt_interest_rate":12.00,
 "investor_capital":1000.00,
 "investor_interest":0,
 "add_time":11111,
 "deadline":2
 },
 {
 "id":"偶发性",
 "borrow_name":"",
 "debt_interest_rate":12.00,
 "investor_capital":1000.00,
 "investor_interest":0,
 "add_time":22222,
 "deadline":2
 }
 ]
 }
 */

public class DebentureCanTransfer {
    /**
     * Read with getInt, so the reply must give a number or a numeric string here.
     */
    private int id;
    private String mName;
    private String mRate;
    private String money;
    private String lixi;
    /**
     * Both time fields hold formatted yyyy-MM-dd strings, not raw timestamps.
     */
    private String investTime;
    private String arriveTime;

    /**
     * Lets a caller make an empty row and then fill it with getFromJson.
     */
    public DebentureCanTransfer(){}
    public DebentureCanTransfer(int id, String mName, String mRate, String money, String lixi, String investTime, String arriveTime) {
        this.id = id;
        this.mName = mName;
        this.mRate = mRate;
        this.money = money;
        this.lixi = lixi;
        this.investTime = investTime;
        this.arriveTime = arriveTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmRate() {
        return mRate;
    }

    public void setmRate(String mRate) {
        this.mRate = mRate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getLixi() {
        return lixi;
    }

    public void setLixi(String lixi) {
        this.lixi = lixi;
    }

    public String getInvestTime() {
        return investTime;
    }

    public void setInvestTime(String investTime) {
        this.investTime = investTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    /**
     * Fills this object in place and returns it, so it chains after new. A missing or mistyped key
     * stops parsing at that key: earlier fields keep their new values, later ones keep their old
     * ones, and the exception is only printed.
     */
    public DebentureCanTransfer getFromJson(JSONObject jsonObject){
        try {
            this.id = jsonObject.getInt("id");
            mName = jsonObject.getString("borrow_name");
            // Numbers such as 12.00 are parsed as doubles, so getString yields "12.0".
            mRate = jsonObject.getString("debt_interest_rate");
            money = jsonObject.getString("investor_capital");
            lixi = jsonObject.getString("investor_interest");
            investTime = getsDateTime(jsonObject.getLong("add_time"));
            arriveTime = getsDateTime(jsonObject.getLong("deadline"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 时间戳转换成需要的格式
     * @param timeLong 时间戳
     * @return 格式化后的日期
     */
    private String getsDateTime(long timeLong){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The timestamps are seconds. For example, 86400 times 1000 gives 86,400,000 ms, which
        // formats as 1970-01-02 at UTC, in the device's default time zone.
        Date dt = new Date(timeLong*1000);
        return sdf.format(dt);
    }

}
