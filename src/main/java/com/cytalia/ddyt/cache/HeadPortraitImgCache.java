/*
 * A second singleton with its own LruCache, so its images and CommonImgCache's never evict each
 * other; it takes another eighth of the heap.
 */
package com.cytalia.ddyt.cache;

/**
 * 头像和大图用的图片缓存（单例），与 CommonImgCache 相同，只是另占一份缓存。
 */
public class HeadPortraitImgCache extends CommonImgCache {

    private static HeadPortraitImgCache mInstance;

    private HeadPortraitImgCache() {
        super();
    }

    public static synchronized HeadPortraitImgCache getInstance() {
        if (mInstance == null) {
            mInstance = new HeadPortraitImgCache();
        }
        return mInstance;
    }
}
