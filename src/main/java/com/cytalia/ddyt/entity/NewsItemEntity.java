/*
 * All four parent fields start as null.
 */
package com.cytalia.ddyt.entity;

/**
 * 资讯列表项，与NewsHeadEntity同样的字段（id、title、art_img），由setter填值
 */
public class NewsItemEntity extends NewsHeadEntity {

    public NewsItemEntity() {
        super(null, null, null, null);
    }
}
