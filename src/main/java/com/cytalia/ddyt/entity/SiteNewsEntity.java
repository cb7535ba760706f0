/*
 * Carries one site message: its id, the owning user's id, title, body, send time and status, all
 * as strings. The fields are public and also have getters and setters. Implementing Serializable
 * lets the whole object be written through Java serialization.
 */
package com.cytalia.ddyt.entity;

import java.io.Serializable;

/**
 * Package: com.cytalia.ddyt.entity
 * <p/>
 * Description:消息实体类
 * <p/>
 * Class: SiteNewsEntity
 */
public class SiteNewsEntity implements Serializable{

  /**
   * 消息的id
   */
  public String mid;
  /**
   * 用户的uid
   */
  public String uid;
  /**
   * 消息的标题
   */
  public String title;
  /**
   * 消息正文
   */
  public String msg;
  /**
   * 发送时间
   */
  public String send_time;
  /**
   * 状态
   */
  public String msg_status;

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setSend_time(String send_time) {
    this.send_time = send_time;
  }

  public void setMid(String mid) {
    this.mid = mid;
  }

  public void setMsg_status(String msg_status) {
    this.msg_status = msg_status;
  }

  public String getUid() {
    return uid;
  }

  public String getTitle() {
    return title;
  }

  public String getMsg() {
    return msg;
  }

  public String getSend_time() {
    return send_time;
  }

  public String getMid() {
    return mid;
  }

  public String getMsg_status() {
    return msg_status;
  }

  /**
   * The argument order (uid, title, msg, send_time, mid, msg_status) differs from the field order,
   * so the message id must be passed fifth. Since all arguments are Strings, a misplaced value
   * compiles without error.
   */
  public SiteNewsEntity(String uid, String title, String msg, String send_time, String mid, String msg_status) {
    this.uid = uid;
    this.title = title;
    this.msg = msg;
    this.send_time = send_time;
    this.mid = mid;
    this.msg_status = msg_status;
  }
}
