/*
 * Loads a URL into an ImageView through one Volley ImageLoader, built on the first call from the
 * RequestQueueBuilder queue and CommonImgCache. ImageLoader.getImageListener shows the default
 * image while loading and the error image on failure.
 */
package com.cytalia.ddyt.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.cytalia.ddyt.cache.CommonImgCache;
import com.cytalia.ddyt.common.RequestQueueBuilder;

/**
 * 用 Volley 的 ImageLoader 把网络图片加载到 ImageView，图片缓存在 CommonImgCache 中。
 */
public class ImageLoaderUtil {

    private static ImageLoader mImageLoader;

    /**
     * @param defaultResId 加载中显示的图片，0 表示不显示
     * @param errorResId   加载失败显示的图片，0 表示不显示
     */
    public static void getImage(Context context, ImageView imageView, String url, int defaultResId, int errorResId) {
        // Volley's ImageLoader.get must run on the main thread, so this lazy creation also takes
        // place there.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(RequestQueueBuilder.getInstance(context).build(), CommonImgCache.getInstance());
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, defaultResId, errorResId);
        mImageLoader.get(url, listener);
    }
}
