package com.evvovex.qingwen.common.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keys are the strings Volley's ImageLoader passes in. Entry size is counted in bytes.
 */
public class BitmapLRUCache implements ImageLoader.ImageCache {
    /**
     * 缓存对象
     */
    private LruCache<String, Bitmap> mCache;

    /**
     * Constructor for the<code> BitmapLRUCache</code>.<br/>
     *
     * @param _size 缓存的最大字节数
     */
    @SuppressLint("NewApi")
    public BitmapLRUCache(int _size) {
        mCache = new LruCache<String, Bitmap>(_size) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // This is the bitmap's byte footprint. For example, 100x100 ARGB_8888 gives 400
                // row bytes × 100 = 40,000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Constructor for the<code> BitmapLRUCache</code>.<br/> default
     * size is a quarter of the maximum heap memory<br/>
     */
    public BitmapLRUCache() {
        // The cast binds before the division. A 256 MB heap limit gives 64 MB.
        this((int) Runtime.getRuntime().maxMemory() / 4);
    }

    /*
     *
	 * @see
     * com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.lang
	 * .String)
	 */
    @SuppressLint("NewApi")
    @Override
    public Bitmap getBitmap(String url) {
        // Null on a miss tells ImageLoader to fetch the image.
        return mCache.get(url);
    }

    /*
     *
	 * @see
     * com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.lang
	 * .String,
	 * android.graphics.Bitmap)
	 */
    @SuppressLint("NewApi")
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // A second put under the same key replaces the earlier bitmap.
        mCache.put(url, bitmap);
    }

    /**
     * 缓存的大小
     *
     * @return 当前缓存大小
     */
    public int size() {
        return mCache.size();
    }

}
