/*
 * Parses one province and its nested city array from JSON, building a new City for each element;
 * toString gives the province name.
 */
package com.cytalia.ddyt.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省份及其城市，读自res/raw/citys的level_data，下拉框里显示省份名
 */
public class Province {
    private int provinceId;
    private String name;
    private List<City> cityList;

    public int getProvinceId() {
        return provinceId;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public Province fromJson(JSONObject json) throws JSONException {
        provinceId = json.getInt("id");
        name = json.getString("name");
        // A fresh list is made on each call, so parsing again replaces the old cities; one bad
        // city aborts with JSONException and leaves the list partly filled.
        cityList = new ArrayList<>();
        JSONArray array = json.getJSONArray("citys");
        for (int i = 0; i < array.length(); i++) {
            cityList.add(new City().fromJson(array.getJSONObject(i)));
        }
        return this;
    }

    @Override
    public String toString() {
        return name;
    }
}
