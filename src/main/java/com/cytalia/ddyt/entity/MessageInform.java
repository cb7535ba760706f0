/*
 * Holds one message notice: id, time, read flag, source, title and content, all given to the
 * single constructor and changeable afterwards through setters.
 */
package com.cytalia.ddyt.entity;

/**
 * 信息类
 */
public class MessageInform
{
    private int mId;//ID
    /**
     * Raw long; no unit is fixed here.
     */
    private long mTime;//时间
    /**
     * An int flag, not a boolean; nothing here restricts which values it may take.
     */
    private int isRead;//是否已读
    private String comeFrome;//信息来源
    private String mTitle;//标题
    private String mContent;//内容

    public MessageInform(int id, long mTime, int isRead, String comeFrome, String mTitle, String mContent) {
        this.mId = id;
        this.mTime = mTime;
        this.isRead = isRead;
        this.comeFrome = comeFrome;
        this.mTitle = mTitle;
        this.mContent = mContent;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    /**
     * Despite its name, this accessor returns the int field itself, so callers compare it against
     * their flag value instead of testing it as true or false.
     */
    public int isRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getComeFrome() {
        return comeFrome;
    }

    public void setComeFrome(String comeFrome) {
        this.comeFrome = comeFrome;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }
}
