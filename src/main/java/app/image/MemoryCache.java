package app.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory bitmap cache holding soft references.
 */
public class MemoryCache {

    /** Local Map */
    private Map<String, SoftReference<Bitmap>> bitmaps;

    /**
     * Constructor
     */
    public MemoryCache() {
        // Synchronized because worker threads put while the UI thread reads.
        this.bitmaps = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    }

    /**
     * Get Bitmap
     *
     * @param url
     * @return Bitmap
     */
    public Bitmap getBitmap(String url) {
        // Soft references can be cleared by the VM under memory pressure, so a present key can
        // still give null.
        if (!bitmaps.containsKey(url)) { return null; }
        SoftReference<Bitmap> ref = bitmaps.get(url);
        return ref.get();
    }

    /**
     * Put Bitmap
     *
     * @param url
     * @param bmp
     */
    public void putBitmap(String url, Bitmap bmp) {
        // A null bmp is stored too; getBitmap returns null for it.
        bitmaps.put(url, new SoftReference<Bitmap>(bmp));
    }
}
