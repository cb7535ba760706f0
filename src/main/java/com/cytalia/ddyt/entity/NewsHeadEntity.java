/*
 * Holds one headline entry for a news list: title, date, id and image string, all set by the
 * constructor and changeable through setters.
 */
package com.cytalia.ddyt.entity;

public class NewsHeadEntity {
    private String title;
    private String date;


    /**
     * Parameter order is title, date, id, art_img; id and art_img are declared lower down, but
     * field position has no effect on construction.
     */
    public NewsHeadEntity(String title, String date, String id, String art_img) {
        this.title = title;
        this.date = date;
        this.id = id;
        this.art_img = art_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArt_img(String art_img) {
        this.art_img = art_img;
    }

    public String getId() {
        return id;
    }

    public String getArt_img() {
        return art_img;
    }

    private String id;
    private String art_img;


    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
