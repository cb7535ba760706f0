/*
 * Gives InvestRecords name, money and time getters. The constructor passes time, name, money and
 * two zeros to the parent.
 */
package com.cytalia.ddyt.entity;

/**
 * 商城项目的投资记录，与InvestRecords同一份数据（同一接口的user_name、investor_capital、add_time）
 */
public class MallRecords extends InvestRecords {

    public MallRecords(String name, String money, String time) {
        super(time, name, 0, money, 0);
    }

    public String getName() {
        return getmInvesterName();
    }

    public String getMoney() {
        return getmInvesterMoney();
    }

    public String getTime() {
        return getmInvesterTime();
    }
}
