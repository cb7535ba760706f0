/*
 * Parses a city's id and name from JSON into this instance and returns it, so new
 * City().fromJson(obj) builds one in a single expression; a missing key throws JSONException.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市，下拉框里显示城市名
 */
public class City {
    private int cityId;
    private String name;

    public int getCityId() {
        return cityId;
    }

    public City fromJson(JSONObject json) throws JSONException {
        cityId = json.getInt("id");
        name = json.getString("name");
        return this;
    }

    @Override
    public String toString() {
        return name;
    }
}
