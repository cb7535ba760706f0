/*
 * Holds one entry in the user's investment list: listing name, invested capital, time added, and
 * two separate identifiers, id and tid, all kept as strings.
 */
package com.cytalia.ddyt.entity;

/**
 * 我的投资
 */
public class InvestEntity {
    private String id;
    private String borrow_name;
    private String investor_capital;
    private String add_time;
    private String tid;


    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Parameter order is name, capital, time, tid, id, which differs from the field order; both
     * ids are Strings, so a swap compiles without error.
     */
    public InvestEntity(String borrow_name, String investor_capital, String add_time, String tid, String id) {
        this.borrow_name = borrow_name;
        this.investor_capital = investor_capital;
        this.add_time = add_time;
        this.tid = tid;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBorrow_name(String borrow_name) {
        this.borrow_name = borrow_name;
    }

    public void setInvestor_capital(String investor_capital) {
        this.investor_capital = investor_capital;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getBorrow_name() {
        return borrow_name;
    }

    public String getInvestor_capital() {
        return investor_capital;
    }

    public String getAdd_time() {
        return add_time;
    }
}
