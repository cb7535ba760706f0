/*
 * Holds one row for the money-management record screen: time, type, amount, text, order number and
 * receiving account, all strings. Values come from the six-argument constructor or from setters
 * after the empty one.
 */
package com.cytalia.ddyt.entity;

/**
 * 理财记录界面  接待对象
 */
public class MyInvestRecords {
    private String time;//时间
    private String type;//类型
    /**
     * The amount is kept as a string as received, so formatting or summing it needs parsing.
     */
    private String affect_money;//金额
    private String info;//文字信息
    private String order_num;//订单号
    private String target_uname;//收款账号

    /**
     * Six String parameters in fixed order (time, type, amount, info, order number, target
     * account); the compiler cannot catch a swapped pair.
     */
    public MyInvestRecords(String time, String type, String affect_money, String info, String order_num, String target_uname) {
        this.time = time;
        this.type = type;
        this.affect_money = affect_money;
        this.info = info;
        this.order_num = order_num;
        this.target_uname = target_uname;
    }

    /**
     * Leaves every field null until its setter runs.
     */
    public MyInvestRecords() {

    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAffect_money(String affect_money) {
        this.affect_money = affect_money;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setTarget_uname(String target_uname) {
        this.target_uname = target_uname;
    }

    public String getTime() {

        return time;
    }

    public String getType() {
        return type;
    }

    public String getAffect_money() {
        return affect_money;
    }

    public String getInfo() {
        return info;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getTarget_uname() {
        return target_uname;
    }
}
