/*
 * Static-only: init calls build on RequestQueueBuilder's instance and ignores the returned queue;
 * the private constructor blocks instances.
 */
package com.cytalia.ddyt.lunbo;

import android.content.Context;

import com.cytalia.ddyt.common.RequestQueueBuilder;

/**
 * 轮播图的网络请求队列，与全局共用 RequestQueueBuilder 的队列。
 */
public class RequestManager {

    private RequestManager() {
    }

    /**
     * 确保请求队列已经建好
     */
    public static void init(Context context) {
        RequestQueueBuilder.getInstance(context).build();
    }
}
