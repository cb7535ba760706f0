/*
 * Holds one row of the referral reward list as five plain strings: avatar URL, phone, registration
 * date, a cash-back marker and the user's real name. The constructor fills all five at once, and
 * the getters and setters read or replace them one at a time without any parsing or checking.
 */
package com.cytalia.ddyt.entity;

/**
 * Package: com.cytalia.ddyt.entity
 * <p/>
 * Description:我的奖励的实体类
 * <p/>
 * Class: RecommendRewardEntity
 */
public class RecommendRewardEntity {

  private String head_url;//图像
  private String phone;//电话
  private String date;//注册时间
  /**
   * Kept as text rather than a boolean, so whatever string the caller passes is stored and
   * returned unchanged.
   */
  private String is_back;//是否返现
  private String real_name;//用户姓名

  public void setReal_name(String real_name) {
    this.real_name = real_name;
  }

  public String getReal_name() {
    return real_name;
  }

  public String getIs_back() {
    return is_back;
  }

  public void setIs_back(String is_back) {
    this.is_back = is_back;
  }

  public void setHead_url(String head_url) {
    this.head_url = head_url;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getHead_url() {
    return head_url;
  }

  public String getPhone() {
    return phone;
  }

  public String getDate() {
    return date;
  }

  public RecommendRewardEntity(String head_url, String phone, String date, String is_back, String real_name) {
    this.head_url = head_url;
    this.phone = phone;
    this.date = date;
    this.is_back = is_back;
    this.real_name = real_name;
  }
}
