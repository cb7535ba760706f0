/*
 * Holds one listing as shown in an investment list: id, name, term, total, amount already raised,
 * status, repayment method, amount still needed and rate, all as strings, plus an integer
 * progress. There is no explicit constructor or JSON parser, so every field starts null or zero
 * and is filled only through setters.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;

/**
 * Every field is a String or int, so default serialization covers all of them.
 */
public class InvestProperty implements Serializable{
    private String id;       //id
    private String borrow_name;      //标的名字
    private String borrow_duration;   //期限
    /**
     * Amounts are strings, so any arithmetic on them needs parsing first, and a non-numeric value
     * would fail at that point.
     */
    private String borrow_money;    //总金额
    private String has_borrow;     //已入账
    private String borrow_status;    //是否投资完成
    private String repayment_type;    //还款方式
    private String need;    //需投资金额
    private String borrow_interest_rate;    //利率

    /**
     * The only numeric field; nothing here derives it from has_borrow and borrow_money, so it
     * shows only what setProcess was given.
     */
    private int process;    //进度

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBorrow_name(String borrow_name) {
        this.borrow_name = borrow_name;
    }

    public void setBorrow_duration(String borrow_duration) {
        this.borrow_duration = borrow_duration;
    }

    public void setBorrow_money(String borrow_money) {
        this.borrow_money = borrow_money;
    }

    public void setHas_borrow(String has_borrow) {
        this.has_borrow = has_borrow;
    }

    public void setBorrow_status(String borrow_status) {
        this.borrow_status = borrow_status;
    }

    public void setRepayment_type(String repayment_type) {
        this.repayment_type = repayment_type;
    }

    public void setNeed(String need) {
        this.need = need;
    }

    public void setBorrow_interest_rate(String borrow_interest_rate) {
        this.borrow_interest_rate = borrow_interest_rate;
    }

    public String getBorrow_name() {
        return borrow_name;
    }

    public String getBorrow_duration() {
        return borrow_duration;
    }

    public String getBorrow_money() {
        return borrow_money;
    }

    public String getHas_borrow() {
        return has_borrow;
    }

    public String getBorrow_status() {
        return borrow_status;
    }

    public String getRepayment_type() {
        return repayment_type;
    }

    public String getNeed() {
        return need;
    }
    public void setProcess(int process) {
        this.process = process;
    }
    public int getProcess() {
        return process;
    }
    public String getBorrow_interest_rate() {
        return borrow_interest_rate;
    }
}
