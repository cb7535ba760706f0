/*
 * Keeps decoded bitmaps in memory, keyed by image URL, for Volley's ImageLoader, and evicts the
 * least recently used entries once their summed byte size passes the limit.
 */
package com.cytalia.ddyt.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存（单例），用 LruCache 按字节数计算大小，
 * 最多占用应用最大内存的八分之一。
 */
public class CommonImgCache implements ImageLoader.ImageCache {

    private static CommonImgCache mInstance;

    private LruCache<String, Bitmap> mCache;

    protected CommonImgCache() {
        // The limit is in bytes because sizeOf reports bytes; for example, a 256 MB heap cap gives
        // a 32 MB cache.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // For example, a bitmap 100 pixels high with 400 row bytes counts as 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized CommonImgCache getInstance() {
        if (mInstance == null) {
            mInstance = new CommonImgCache();
        }
        return mInstance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
