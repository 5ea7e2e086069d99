/*
 * Gives the image loader an in-memory, least-recently-used bitmap store keyed by URL.
 */
package mobileapp0684.truyenma.v1.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The image loader's memory cache: bitmaps by URL, up to an eighth of the heap.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        // The limit is in bytes: with a 256 MB heap cap the cache holds 32 MB before it evicts the
        // least recently used bitmaps.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        // Counting bytes keeps entries in the same unit as the limit.
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
