/*
 * Backs Volley's image loader with an LRU cache keyed by URL. Capacity and entry sizes are both
 * counted in kilobytes, so eviction compares like units.
 */
package com.cyvelor.karaoke.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap>
    implements ImageLoader.ImageCache {
  public BitmapLruCache() {
    this(defaultCacheSize());
  }

  public BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  public static int defaultCacheSize() {
    // One eighth of the heap limit in KB: a 64 MB limit gives 65536 / 8 = 8192 KB.
    return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
  }

  @Override
  public Bitmap getBitmap(String url) {
    return get(url);
  }

  @Override
  public void putBitmap(String url, Bitmap bitmap) {
    put(url, bitmap);
  }

  @Override
  protected int sizeOf(String url, Bitmap bitmap) {
    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
  }
}
