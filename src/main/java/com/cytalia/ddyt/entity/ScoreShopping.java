/*
 * Describes one item in the points shop (id, icon URL, name and points cost) and can fill itself
 * from a server JSON object.
 */
package com.cytalia.ddyt.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package: com.cytalia.ddyt.entity
 * <p/>
 * Description:商品
 * <p/>
 * Class: ScoreShopping
 */
public class ScoreShopping {

  private int id;
  private String iconUrl;
  private String mName;
  private String needScore;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getmName() {
    return mName;
  }

  public void setmName(String mName) {
    this.mName = mName;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public String getNeedScore() {
    return needScore;
  }

  public void setNeedScore(String needScore) {
    this.needScore = needScore;
  }
  /**
   * Reads the keys id, name, cost and img in that order into this instance and returns this. If a
   * key is missing, the JSONException leaves the fields assigned before it already overwritten.
   */
  public ScoreShopping getBeanFromJson(JSONObject json) throws JSONException {
    id=json.getInt("id");
    mName=json.getString("name");
    needScore=json.getString("cost");
    iconUrl=json.getString("img");
    return this;
  }
}
