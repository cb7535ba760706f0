/*
 * Mutable holder for one announcement; each field starts as null until its setter is called, and
 * the release date stays plain text rather than a Date.
 */
package com.cytalia.ddyt.entity;

/**
 * 公告：标题、发布日期（按原样显示的文字）和内容
 */
public class Announcement {
    private String title;
    private String releaseDate;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
