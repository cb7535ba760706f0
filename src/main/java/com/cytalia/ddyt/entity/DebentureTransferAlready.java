/*
 * Row model for a debt already transferred, filled by its full constructor or by getBeanFromJs.
 * getBeanFromJs reads one list element shaped like the sample in the comment below and turns
 * add_time seconds into a yyyy-MM-dd date.
 */
package com.cytalia.ddyt.entity;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DebentureTransferAlready {

    /**
     * {
     "debt_id_list":[
     {
     "id":"偶发性",
     "borrow_name":"",
     "interest_rate":12.00,
     "period":12*,
     "total_period":12,
     "add_time":111,
     "money":1000.00
     },
     {
     "id":"偶发性",
     "borrow_name":"",
     "interest_rate":12.00,
     "period":12*,
     "total_period":12,
     "add_time":222,
     "money":1000.00
     }
     ]
     }
     */
    private int id;
    private String mName;
    private String mRate;
    /**
     * Bought and total periods are held as strings, exactly as getString returns them from period
     * and total_period.
     */
    private String buyQiShu;
    private String totleQiShu;
    /**
     * Holds the formatted date, not the raw seconds.
     */
    private String timeTransfer;
    private String moneyTransfer;

    /**
     * Empty constructor, meant to be filled afterwards by getBeanFromJs.
     */
    public DebentureTransferAlready(){}
    public DebentureTransferAlready(int id, String mName, String mRate, String buyQiShu, String totleQiShu, String timeTransfer, String moneyTransfer) {
        this.id = id;
        this.mName = mName;
        this.mRate = mRate;
        this.buyQiShu = buyQiShu;
        this.totleQiShu = totleQiShu;
        this.timeTransfer = timeTransfer;
        this.moneyTransfer = moneyTransfer;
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

    public String getBuyQiShu() {
        return buyQiShu;
    }

    public void setBuyQiShu(String buyQiShu) {
        this.buyQiShu = buyQiShu;
    }

    public String getTotleQiShu() {
        return totleQiShu;
    }

    public void setTotleQiShu(String totleQiShu) {
        this.totleQiShu = totleQiShu;
    }

    public String getTimeTransfer() {
        return timeTransfer;
    }

    public void setTimeTransfer(String timeTransfer) {
        this.timeTransfer = timeTransfer;
    }

    public String getMoneyTransfer() {
        return moneyTransfer;
    }

    public void setMoneyTransfer(String moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    /**
     * Overwrites this object's fields and returns this, so it chains after new. If a key is
     * missing or has the wrong type, parsing stops there: fields set so far stay, the rest keep
     * their old values, and the error is logged under the tag "fragment" and printed.
     */
    public DebentureTransferAlready getBeanFromJs(JSONObject jsonObject){
        try {
            this.id = jsonObject.getInt("id");
            mName = jsonObject.getString("borrow_name");
            // A numeric rate like 12.00 is parsed as a double and comes back from getString as
            // "12.0".
            mRate = jsonObject.getString("interest_rate");
            buyQiShu = jsonObject.getString("period");
            totleQiShu = jsonObject.getString("total_period");
            timeTransfer = getsDateTime(jsonObject.getLong("add_time"));
            moneyTransfer = jsonObject.getString("money");
        } catch (JSONException e) {
            Log.d("fragment",e.toString());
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
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // add_time is in seconds. For example, 111 times 1000 gives 111000 ms, which formats as
        // 1970-01-01 at UTC, in the device's default time zone.
        Date dt = new Date(timeLong*1000);
        return sdf.format(dt);
    }


}
