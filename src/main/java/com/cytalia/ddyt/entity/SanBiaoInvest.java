/*
 * Holds one loan listing for display: its name, id, repayment style, total amount, term, expected
 * annual rate and type, all as strings, plus five boolean tag flags. Every value comes in through
 * the twelve-argument constructor and can later be replaced by its setter. Nothing is parsed or
 * validated, so the amount, term and rate stay exactly as the caller supplied them.
 */
package com.cytalia.ddyt.entity;

public class SanBiaoInvest {

   private String mName;
   private String mID;
   private String payStyle;
   /**
    * Money, term and rate are stored as strings, so any numeric formatting or arithmetic has to
    * happen wherever they are read.
    */
   private String mProjectMoney;    //标的总金额
   private String mLimitDays;       //标的期限
   private String ratYear;      //预期年化率
   private String mStyle; //投资类型
   private boolean isTian;        //判断是否天
   private boolean isDi;            //判断是否地
   private boolean isDance;    //判断标签是否跟随智贝
   private boolean isJiang;    //判断标签是否显示麒麟子
   private boolean isXin;    //判断是否是新手标
   /**
    * The parameter order differs from the field order: the total amount comes third and payStyle
    * fourth, although payStyle is declared first. Because both are Strings, swapping them compiles
    * without error and silently stores each value in the other field.
    */
   public SanBiaoInvest(String mName, String mID, String mProjectMoney, String payStyle, String mLimitDays, String ratYear, String mStyle,
                        boolean isTian, boolean isDi, boolean isDance, boolean isJiang, boolean isXin) {
      this.mName = mName;
      this.mID = mID;
      this.mProjectMoney = mProjectMoney;
      this.payStyle = payStyle;
      this.mLimitDays = mLimitDays;
      this.ratYear = ratYear;
      this.mStyle = mStyle;
      this.isTian = isTian;
      this.isDi = isDi;
      this.isDance = isDance;
      this.isJiang = isJiang;
      this.isXin = isXin;
   }

   public String getmName() {
      return mName;
   }

   public void setmName(String mName) {
      this.mName = mName;
   }

   public String getmID() {
      return mID;
   }

   public void setmID(String mID) {
      this.mID = mID;
   }

   public String getPayStyle() {
      return payStyle;
   }

   public void setPayStyle(String payStyle) {
      this.payStyle = payStyle;
   }

   public String getmProjectMoney() {
      return mProjectMoney;
   }

   public void setmProjectMoney(String mProjectMoney) {
      this.mProjectMoney = mProjectMoney;
   }

   public String getmLimitDays() {
      return mLimitDays;
   }

   public void setmLimitDays(String mLimitDays) {
      this.mLimitDays = mLimitDays;
   }

   public String getRatYear() {
      return ratYear;
   }

   public void setRatYear(String ratYear) {
      this.ratYear = ratYear;
   }

   public String getmStyle() {
      return mStyle;
   }

   public void setmStyle(String mStyle) {
      this.mStyle = mStyle;
   }

   /**
    * The boolean accessors pair isX() with setIsX(), so by JavaBeans naming rules the getter and
    * setter describe different property names.
    */
   public boolean isTian() {
      return isTian;
   }

   public void setIsTian(boolean isTian) {
      this.isTian = isTian;
   }

   public boolean isXin() {
      return isXin;
   }

   public void setIsXin(boolean isXin) {
      this.isXin = isXin;
   }

   public boolean isDi() {
      return isDi;
   }

   public void setIsDi(boolean isDi) {
      this.isDi = isDi;
   }

   public boolean isDance() {
      return isDance;
   }

   public void setIsDance(boolean isDance) {
      this.isDance = isDance;
   }

   public boolean isJiang() {
      return isJiang;
   }

   public void setIsJiang(boolean isJiang) {
      this.isJiang = isJiang;
   }
}
