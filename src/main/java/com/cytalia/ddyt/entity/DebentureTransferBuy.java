/*
 * Row model for a bought transferred debt, filled by the full constructor or by getBeanFromJs.
 * getBeanFromJs reads one list element like the sample above and formats add_time seconds as date
 * and time of day.
 */
package com.cytalia.ddyt.entity;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * {
 "debt_id_list":[
 {
 "id":"偶发性",
 "borrow_name":"",
 "interest_rate":12.00,
 "period":12*,
 "total_period":12,
 "buy_money":1000.00,
 "investor_capital":1200.00,
 "add_time":""
 },
 {
 "id":"偶发性",
 "borrow_name":"",
 "interest_rate":12.00,
 "period":12*,
 "total_period":12,
 "buy_money":1000.00,
 "investor_capital":1200.00,
 "add_time":""
 }
 ]
 }
 */
public class DebentureTransferBuy {

    private int id;
    private String mName;
    private String mRate;
    /**
     * Transferred and total periods are kept as the strings read from period and total_period.
     */
    private String transferQiShu;
    private String totleQiShu;
    /**
     * The money field takes investor_capital and the price field takes buy_money, so the price is
     * what was paid and the money is the capital.
     */
    private String transferMoney;
    private String transferPrice;
    /**
     * Holds the formatted date and time, not the raw seconds.
     */
    private String timeTransfer;

    /**
     * Empty constructor, meant to be filled afterwards by getBeanFromJs.
     */
    public DebentureTransferBuy(){};

    public DebentureTransferBuy(int id, String mName, String mRate, String transferQiShu, String totleQiShu, String transferMoney, String transferPrice, String timeTransfer) {
        this.id = id;
        this.mName = mName;
        this.mRate = mRate;
        this.transferQiShu = transferQiShu;
        this.totleQiShu = totleQiShu;
        this.transferMoney = transferMoney;
        this.transferPrice = transferPrice;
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

    public String getTransferQiShu() {
        return transferQiShu;
    }

    public void setTransferQiShu(String transferQiShu) {
        this.transferQiShu = transferQiShu;
    }

    public String getTotleQiShu() {
        return totleQiShu;
    }

    public void setTotleQiShu(String totleQiShu) {
        this.totleQiShu = totleQiShu;
    }

    public String getTransferMoney() {
        return transferMoney;
    }

    public void setTransferMoney(String transferMoney) {
        this.transferMoney = transferMoney;
    }

    public String getTransferPrice() {
        return transferPrice;
    }

    public void setTransferPrice(String transferPrice) {
        this.transferPrice = transferPrice;
    }

    public String getTimeTransfer() {
        return timeTransfer;
    }

    public void setTimeTransfer(String timeTransfer) {
        this.timeTransfer = timeTransfer;
    }

    /**
     * Fills this object in place and returns it, so it chains after new. The first missing or
     * mistyped key ends parsing: earlier fields keep their new values, later ones keep their old
     * ones, and the error is printed and logged under the tag "fragment".
     */
    public DebentureTransferBuy getBeanFromJs(JSONObject js){
        try {
            this.id = js.getInt("id");
            mName = js.getString("borrow_name");
            // Numeric JSON values come back from getString in Java's number form, so a rate of
            // 12.00 becomes "12.0".
            mRate = js.getString("interest_rate");
            transferQiShu = js.getString("period");
            totleQiShu = js.getString("total_period");
            transferMoney = js.getString("investor_capital");
            transferPrice = js.getString("buy_money");
            timeTransfer = getsDateTime(js.getLong("add_time"));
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
        // Unlike the date-only formatters in the other debt rows, this pattern also shows hours,
        // minutes and seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Seconds to milliseconds: 3600 becomes 3,600,000 ms, one hour after the epoch, formatted
        // in the default time zone.
        Date dt = new Date(timeLong*1000);
        return sdf.format(dt);
    }


}
