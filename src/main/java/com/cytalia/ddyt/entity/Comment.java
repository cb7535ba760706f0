/*
 * Mutable holder for one comment, filled through setters; the release time is a java.util.Date,
 * and the getter returns that same object, so a caller who changes it also changes the comment.
 */
package com.cytalia.ddyt.entity;

import java.util.Date;

/**
 * 评论：评论人、内容和发布时间
 */
public class Comment {
    private String name;
    private String content;
    private Date releaseDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }
}
