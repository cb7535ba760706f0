/*
 * Read-only view of one adoption offer; the class has getters but no constructor or setters of its
 * own.
 */
package com.cytalia.ddyt.entity;

/**
 * 认领项目：类型、头数、单价、周期、收益率和进度
 */
public class AdoptInfo {
    private String type;//类型
    private int num;//头数
    private double price;//单价
    private String period;//周期
    /**
     * The rate is a double with no unit stated here, so callers must format it themselves.
     */
    private double rate;//收益率
    private int progress;//进度，0..100

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public String getPeriod() {
        return period;
    }

    public double getRate() {
        return rate;
    }

    public int getProgress() {
        return progress;
    }
}
