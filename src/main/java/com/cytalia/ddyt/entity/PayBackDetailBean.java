/*
 * Holds one repayment schedule line: an int investment id, planned time, planned amount and a
 * state string, all set through the only constructor.
 */
package com.cytalia.ddyt.entity;

/**
 * 投资信息查询接口的实体Bean
 */
public class PayBackDetailBean {

    private int id;//投资ID
    private String planPayTime;//计划还款时间
    private String planPayMoney;//计划还款金额

    /**
     * No code here turns this value into display text; the string is kept exactly as passed.
     */
    private String realyPayState; //实际还款时间,如果为0,应是“待还款”



    /**
     * There is no empty constructor, so every instance starts with all four values as passed, with
     * null allowed for the strings.
     */
    public PayBackDetailBean(int id, String planPayTime, String planPayMoney, String realyPayState) {
        this.id = id;
        this.planPayTime = planPayTime;
        this.planPayMoney = planPayMoney;
        this.realyPayState = realyPayState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlanPayTime() {
        return planPayTime;
    }

    public void setPlanPayTime(String planPayTime) {
        this.planPayTime = planPayTime;
    }

    public String getPlanPayMoney() {
        return planPayMoney;
    }

    public void setPlanPayMoney(String planPayMoney) {
        this.planPayMoney = planPayMoney;
    }

    public String getRealyPayState() {
        return realyPayState;
    }

    public void setRealyPayState(String realyPayState) {
        this.realyPayState = realyPayState;
    }
}
