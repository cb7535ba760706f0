/*
 * Serializable holder for one loan item, set through its constructor and changed only through
 * plain setters that do no checks.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;

/**
 * All fields are String or int, so the whole object can go through Java serialization.
 */
public class BaoEntity implements Serializable{
	/**
	 * Arguments follow the field order below: id, rate, amount, remaining, duration, left_time.
	 */
	public BaoEntity(String id, String borrow_interest_rate,
			String borrow_money, int need, String borrow_duration, int left_time) {
		super();
		this.id = id;
		this.borrow_interest_rate = borrow_interest_rate;
		this.borrow_money = borrow_money;
		this.need = need;
		this.borrow_duration = borrow_duration;
		this.left_time = left_time;
	}
	public String getId() {
		return id;
	}
	public String getBorrow_interest_rate() {
		return borrow_interest_rate;
	}
	public String getBorrow_money() {
		return borrow_money;
	}
	public int getNeed() {
		return need;
	}
	public String getBorrow_duration() {
		return borrow_duration;
	}
	public int getLeft_time() {
		return left_time;
	}
	/**
	 * Rate, amount and duration are kept as the strings given, so callers must parse them before
	 * doing arithmetic. need and left_time are ints.
	 */
	private String id;
	private String borrow_interest_rate;//约定利率
	private String borrow_money;//标金额
	private int need;//剩余可投
	private String borrow_duration;//期限
	private int left_time;//状态
	
	public void setId(String id) {
		this.id = id;
	}
	public void setBorrow_interest_rate(String borrow_interest_rate) {
		this.borrow_interest_rate = borrow_interest_rate;
	}
	public void setBorrow_money(String borrow_money) {
		this.borrow_money = borrow_money;
	}
	public void setNeed(int need) {
		this.need = need;
	}
	public void setBorrow_duration(String borrow_duration) {
		this.borrow_duration = borrow_duration;
	}
	public void setLeft_time(int left_time) {
		this.left_time = left_time;
	}
	
	
}
