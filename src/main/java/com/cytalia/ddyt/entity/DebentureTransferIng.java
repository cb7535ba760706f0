/*
 * Row model for a debt currently offered for transfer, filled by its full constructor or by
 * getBeanfromJson. getBeanfromJson reads one list element shaped like the sample below and formats
 * add_time seconds as date and time.
 */
package com.cytalia.ddyt.entity;

import android.util.Log;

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
 "re_num":22,
 "total":32,
 "add_time":"",
 "money":1200.00
 },
 {
 "id":"偶发性",
 "borrow_name":"",
 "debt_interest_rate":12.00,
 "re_num":22,
 "total":32,
 "add_time":"",
 "money":1200.00
 }
 ]
 }
 */

/**
 * 债权转让，转让中
 */
public class DebentureTransferIng {
    private int id;
    private String mName;
    private String mRate;
    private String weihuanQiShu;
    private String tatleQiShu;
    /**
     * Amount read from the money key, kept as its string form, so 1200.00 becomes "1200.0".
     */
    private String moneyTransfer;
    /**
     * Holds the formatted date and time, not the raw seconds.
     */
    private String timeTransfer;

    /**
     * Empty constructor, meant to be filled afterwards by getBeanfromJson.
     */
    public DebentureTransferIng(){

    }
    public DebentureTransferIng(int id, String mName, String mRate, String weihuanQiShu, String tatleQiShu, String moneyTransfer, String timeTransfer) {
        this.id = id;
        this.mName = mName;
        this.mRate = mRate;
        this.weihuanQiShu = weihuanQiShu;
        this.tatleQiShu = tatleQiShu;
        this.moneyTransfer = moneyTransfer;
        this.timeTransfer = timeTransfer;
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

    public String getWeihuanQiShu() {
        return weihuanQiShu;
    }

    public void setWeihuanQiShu(String weihuanQiShu) {
        this.weihuanQiShu = weihuanQiShu;
    }

    public String getTatleQiShu() {
        return tatleQiShu;
    }

    public void setTatleQiShu(String tatleQiShu) {
        this.tatleQiShu = tatleQiShu;
    }

    public String getMoneyTransfer() {
        return moneyTransfer;
    }

    public void setMoneyTransfer(String moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    public String getTimeTransfer() {
        return timeTransfer;
    }

    public void setTimeTransfer(String timeTransfer) {
        this.timeTransfer = timeTransfer;
    }

    /**
     * Fills this object in place and returns it, so it chains after new. Parsing stops at the
     * first missing or mistyped key: earlier fields keep their new values, later ones keep their
     * old ones, and the error is printed and logged under the tag "fragment".
     */
    public DebentureTransferIng getBeanfromJson(JSONObject jsonObject){
        try {
            this.id = jsonObject.getInt("id");
            mName = jsonObject.getString("borrow_name");
            mRate = jsonObject.getString("debt_interest_rate");
            // weihuanQiShu is read from re_num and tatleQiShu from total, both as strings.
            weihuanQiShu = jsonObject.getString("re_num");
            tatleQiShu = jsonObject.getString("total");
            // getLong needs a number or a numeric string. If this throws, moneyTransfer below
            // keeps its previous value.
            timeTransfer = getsDateTime(jsonObject.getLong("add_time"));
            moneyTransfer = jsonObject.getString("money");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("fragment",e.toString());
        }

        return this;
    }
    /**
     * 时间戳转换成需要的格式
     * @param timeLong 时间戳
     * @return 格式化后的时间
     */
    private String getsDateTime(long timeLong){
        // A fresh formatter on each call because SimpleDateFormat is not thread-safe. The pattern
        // includes the time of day, unlike the date-only ones in other rows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Seconds to milliseconds: 7200 becomes 7,200,000 ms, two hours after the epoch, formatted
        // in the default time zone.
        Date dt = new Date(timeLong*1000);
        return sdf.format(dt);
    }
}
