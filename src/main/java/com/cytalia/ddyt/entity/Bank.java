/*
 * Bank card record whose four fields are all set once by the constructor and never changed;
 * bankName holds an int code, not text.
 */
package com.cytalia.ddyt.entity;

/**
 * 用户绑定的银行卡
 */
public class Bank {
    private int id;
    private int bankName;//银行编号，从1起，对应Default.bankIcon的下标+1
    private String bankNumber;//卡号
    private String bankImage;//银行图标地址

    public Bank(int id, int bankName, String bankNumber, String bankImage) {
        this.id = id;
        this.bankName = bankName;
        this.bankNumber = bankNumber;
        this.bankImage = bankImage;
    }

    public int getId() {
        return id;
    }

    public int getBankName() {
        return bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }
}
