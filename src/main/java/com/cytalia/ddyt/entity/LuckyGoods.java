/*
 * Prize record that can be filled either from JSON or through its setters; it is Serializable, so
 * it can be put into a Bundle or an Intent extra.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 抽奖奖品
 */
public class LuckyGoods implements Serializable {
    private int id;//奖品id，谢谢参与为-1
    private String name;
    private String imgUrl;//图片地址，可以为""

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public LuckyGoods fromJson(JSONObject json) throws JSONException {
        id = json.getInt("id");
        name = json.getString("name");
        // getString throws if the img key is absent, so a prize without an image still needs the
        // key present.
        imgUrl = json.getString("img");
        return this;
    }
}
