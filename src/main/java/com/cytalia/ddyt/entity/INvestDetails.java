/*
 * Holds one row of investment detail: a planned collection time, a status and two amount strings.
 * All four values are kept exactly as supplied, with no parsing or validation.
 */
package com.cytalia.ddyt.entity;

/**
 * 投资详情的实体类
 */
public class INvestDetails {
    private String collect_time;//计划还款时间
    private String borrow_status;//还款状态
    private String borrow_interest_rate;//本金
    private String investor_interest;//利息


    /**
     * Arguments are stored as given, null included; nothing here checks them, so code that formats
     * these strings for display has to handle null.
     */
    public INvestDetails(String collect_time, String borrow_status, String borrow_interest_rate, String investor_interest) {

        this.collect_time = collect_time;
        this.borrow_status = borrow_status;
        this.borrow_interest_rate = borrow_interest_rate;
        this.investor_interest = investor_interest;
    }

    public void setCollect_time(String collect_time) {
        this.collect_time = collect_time;
    }

    public void setBorrow_status(String borrow_status) {
        this.borrow_status = borrow_status;
    }

    public void setBorrow_interest_rate(String borrow_interest_rate) {
        this.borrow_interest_rate = borrow_interest_rate;
    }

    public void setInvestor_interest(String investor_interest) {
        this.investor_interest = investor_interest;
    }

    public String getCollect_time() {
        return collect_time;
    }

    public String getBorrow_status() {
        return borrow_status;
    }

    public String getBorrow_interest_rate() {
        return borrow_interest_rate;
    }

    public String getInvestor_interest() {
        return investor_interest;
    }
}
