/*
 * Serializable holder for one product's amounts and settings, set through its constructor and
 * changed by plain setters with no checks. Every field is a String, double or int, so the whole
 * object serializes.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;

/**
 * 订投宝类
 */
public class Dingtoubao implements Serializable {

    private String bid;//项目ID
    /**
     * Available amount and expected total are strings, while income and the two money totals are
     * doubles, so callers convert the two groups differently.
     */
    private String money;//可投金额（元）
    private String receive_account;//总预期
    private double income;//累计收益（元）
    private double have_money;//已使用资金（元）
    private double end_money;//已回款（元）
    /**
     * Stored as given. Neither this setter nor chooseWay's limits the value to 0 or 1.
     */
    private int is_ding;//是否开启下期自动投标，0：不开启 1：开启
    private int chooseWay;//选投标（1）还是赎回金额（0）的银行卡

    /**
     * Eight arguments in field order. income, have_money and end_money are three doubles in a row,
     * so passing them in the wrong order still compiles.
     */
    public Dingtoubao(String bid, String money, String receive_account, double income, double have_money, double end_money, int is_ding, int chooseWay) {
        this.bid = bid;
        this.money = money;
        this.receive_account = receive_account;
        this.income = income;
        this.have_money = have_money;
        this.end_money = end_money;
        this.is_ding = is_ding;
        this.chooseWay = chooseWay;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setReceive_account(String receive_account) {
        this.receive_account = receive_account;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setHave_money(double have_money) {
        this.have_money = have_money;
    }

    public void setEnd_money(double end_money) {
        this.end_money = end_money;
    }

    public void setIs_ding(int is_ding) {
        this.is_ding = is_ding;
    }

    public void setChooseWay(int chooseWay) {
        this.chooseWay = chooseWay;
    }

    public String getBid() {
        return bid;
    }

    public String getMoney() {
        return money;
    }

    public String getReceive_account() {
        return receive_account;
    }

    public double getIncome() {
        return income;
    }

    public double getHave_money() {
        return have_money;
    }

    public double getEnd_money() {
        return end_money;
    }

    public int getIs_ding() {
        return is_ding;
    }

    public int getChooseWay() {
        return chooseWay;
    }
}
