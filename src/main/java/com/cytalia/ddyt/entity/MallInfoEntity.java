/*
 * Serializable pair of a borrow id and its info text; the fields are public and also have getters
 * and setters.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;

/**
 * 借款用户信息存入商城，便于跳转时快速调取
 */
public class MallInfoEntity implements Serializable{
    /**
     * Public fields allow direct writes that bypass the setters, and neither path validates the
     * value.
     */
    public int borrow_id;
    public String borrow_info;

    public void setBorrow_id(int borrow_id) {
        this.borrow_id = borrow_id;
    }

    public int getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_info(String borrow_info) {
        this.borrow_info = borrow_info;
    }

    public String getBorrow_info() {
        return borrow_info;
    }
}
