/*
 * Mutable holder for the signed-in user's id, token and head image address; each field has a
 * getter and a setter, and nothing here checks or saves the values.
 */
package com.cytalia.ddyt.entity;

/**
 * 登录返回的用户：id、app_token和头像地址
 */
public class User {
    private int id;
    private String appToken;
    private String headPortaitUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getHeadPortaitUrl() {
        return headPortaitUrl;
    }

    public void setHeadPortaitUrl(String headPortaitUrl) {
        this.headPortaitUrl = headPortaitUrl;
    }
}
