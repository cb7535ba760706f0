/*
 * Mutable pair of an image resource id and a label; imgResource is 0 and text is null until they
 * are set.
 */
package com.cytalia.ddyt.entity.ui;

/**
 * 用户中心宫格的一项：图标资源和文字
 */
public class UserInfoItem {
    private int imgResource;
    private String text;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
