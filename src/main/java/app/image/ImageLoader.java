/*
 * Loads remote images into image views in the background, backed by a disk cache keyed by the
 * URL's hash and a soft-reference memory cache. Each display variant sets the shared placeholder
 * and mode fields, records the view's requested URL, and then either shows a cached bitmap or
 * queues a LoadTask on a ten-thread pool. The task first decodes the cached file at a reduced
 * size. If that file is missing and the network is up, it downloads the file first. It may round
 * the corners, caches the result, and posts it to the handler's thread only if the view still
 * wants that URL. Rounding and the placeholder are instance-wide, so the latest display call's
 * choice reaches tasks that are already pending.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.AppUtils;

import garmevo.infogeonlib.R;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    /**
     * Weak keys let views that are no longer referenced drop out on their own. The map is
     * synchronized because worker threads read it while display calls write it.
     */
    private Map<ImageView, String> viewToUrl = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;
    ImageDiskCache diskCache;
    /**
     * Binds to the looper of the thread that constructs the loader, which is where every result is
     * posted.
     */
    Handler mainHandler = new Handler();
    /**
     * Read by worker threads in loadBitmap. Only displayWithLabel assigns it, setting it to false,
     * so after that call this loader returns square images.
     */
    private boolean roundImages = true;
    Context context;
    int mode = 0;
    int placeholderRes = 0;

    public ImageLoader(Context context) {
        this.context = context;
        // The single-argument ImageDiskCache places files in the Image folder under the User
        // external files directory and creates it if missing.
        diskCache = new ImageDiskCache(this.context);
        executor = Executors.newFixedThreadPool(10);
    }

    private void submitTask(String url, ImageView imageView, int size) {
        ImageTask task = new ImageTask(url, imageView, size);
        executor.submit(new LoadTask(task));
    }

    public void displayAvatar(String url, ImageView imageView, int size) {
        this.mode = 0;
        this.placeholderRes = R.drawable.user_default;
        viewToUrl.put(imageView, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            submitTask(url, imageView, size);
            imageView.setImageResource(placeholderRes);
        }
    }

    /**
     * The label is hidden only on a memory-cache hit. When the bitmap must be loaded, the
     * background path never touches the label, so it keeps its current visibility.
     */
    public void displayWithHiddenLabel(String url, ImageView imageView, int size, TextView view) {
        this.mode = 1;
        viewToUrl.put(imageView, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        this.placeholderRes = R.drawable.channels_default_image;
        if (bitmap != null) {

            imageView.setImageBitmap(bitmap);
            view.setVisibility(View.GONE);
        } else {
            submitTask(url, imageView, size);
            imageView.setImageResource(placeholderRes);
        }
    }

    public void displayWithLabel(String url, ImageView imageView, int size,TextView view) {
        this.mode = 1;
        viewToUrl.put(imageView, url);
        // Switches off rounding for every later load by this instance, including tasks already
        // queued.
        roundImages = false;
        Bitmap bitmap = memoryCache.getBitmap(url);
        this.placeholderRes = R.drawable.channels_default_image;
        if (bitmap != null) {

            imageView.setImageBitmap(bitmap);
        } else {
            submitTask(url, imageView, size);
            imageView.setImageResource(placeholderRes);
        }
    }

    public ImageLoader(Context context, int variant) {
        this.context = context;
        // Disk cache in the Garmevo/ChatUsers external files folder.
        File dir = new File(this.context.getExternalFilesDir("Garmevo"), "/ChatUsers");
        diskCache = new ImageDiskCache(this.context, dir.getPath());
        executor = Executors.newFixedThreadPool(10);
    }

    public void display(String url, ImageView imageView, int size) {
        this.mode = 1;
        viewToUrl.put(imageView, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        this.placeholderRes = R.drawable.channels_default_image;
        if (bitmap != null) {

            imageView.setImageBitmap(bitmap);
        } else {
            submitTask(url, imageView, size);
            imageView.setImageResource(placeholderRes);
        }
    }

    private Bitmap loadBitmap(String url, int size) {
        // The cache file name is the URL's String hashCode in decimal, which may start with a
        // minus sign.
        File bitmapFile = diskCache.getHashedFile(url);
        Bitmap bitmap = decodeSampled(bitmapFile, size);
        if (bitmap != null) {
            // Bitmaps from disk are rounded on every load, because rounding is never written back
            // to the file.
            if (roundImages)
                return roundBitmap(bitmap);
            else
                return bitmap;
        } else {
            try {
                // When offline, this falls through to return null without touching the file, so
                // the placeholder stays and a later display call tries again.
                if (AppUtils.isNetworkAvailable(context)) {
                    // A TLS context initialized with the default key and trust managers is wrapped
                    // in TlsSocketFactory. It is installed as the process-wide default for
                    // HttpsURLConnection. The cookie manager set next is also process-wide, so
                    // both affect later connections elsewhere in the app.
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, null);
                    TlsSocketFactory tlsFactory = new TlsSocketFactory(sslcontext.getSocketFactory());
                    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
                    HttpsURLConnection.setDefaultSSLSocketFactory(tlsFactory);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The connect timeout and the read timeout are each 16.5 seconds. Redirects
                    // are followed so the cached file holds the final response body.
                    connection.setConnectTimeout(16500);
                    connection.setReadTimeout(16500);
                    connection.setInstanceFollowRedirects(true);
                    InputStream stream = null;
                    try {
                        stream = connection.getInputStream();
                        // The body is written straight into the cache file. This stream is closed
                        // before the input stream and the connection are released in the outer
                        // finally.
                        OutputStream output = new FileOutputStream(bitmapFile);
                        try {
                            StreamUtils.copyStream(stream, output);
                        } finally {
                            output.close();
                        }
                    } finally {
                        IOUtils.closeQuietly(stream);
                        connection.disconnect();
                    }
                    // The file is decoded again from disk so downloads get the same downsampling.
                    // The result is null when the body is not a decodable image.
                    bitmap = decodeSampled(bitmapFile, size);
                    if (bitmap != null) {
                        if (roundImages)
                            return roundBitmap(bitmap);
                        else
                            return bitmap;
                    }
                    return bitmap;
                }
            } catch (Exception e) {
                // Catches every exception, including TLS setup failures and HTTP errors thrown by
                // getInputStream, and returns null so the view keeps its placeholder.
                e.printStackTrace();
                // A cut-off download leaves a partial file, which is fetched again next time.
                bitmapFile.delete();
                return null;
            }
            return null;
        }
    }

    public ImageLoader(Context context, boolean placeInDownloadDirectory) {
        this.context = context;
        // Disk cache in the Garmevo/Images external files folder.
        File dir = new File(this.context.getExternalFilesDir("Garmevo"), "/Images");
        diskCache = new ImageDiskCache(this.context, dir.getPath());
        executor = Executors.newFixedThreadPool(10);
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, with rounded corners. It first
     * draws a filled round rectangle as a mask, then draws the source over it, so only pixels
     * inside the mask remain. Null input gives null.
     */
    public static Bitmap roundBitmap(Bitmap lBitmap) {
        if (lBitmap != null) {
            Bitmap output = Bitmap.createBitmap(lBitmap.getWidth(),
                    lBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, lBitmap.getWidth(),
                    lBitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The corner radius is 5 pixels on both axes. The mask colour only needs to be opaque,
            // since SRC_IN takes the colour from the source.
            canvas.drawRoundRect(rectF, 5.0f, 5.0f, paint);
            // SRC_IN keeps source pixels only where the mask was drawn, so the four corners
            // outside the round rectangle stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(lBitmap, rect, rect, paint);
            return output;
        } else
            return null;

    }

    /**
     * Decodes in two passes: bounds first, then at a power-of-two sample size that keeps both
     * sides above size. Example: 1000x800 with size 100 gives half sides 500 and 400. The sample
     * goes 1, 2, 4 and stops at 4, since 400/4 is not above 100, so the result is 250x200.
     */
    private Bitmap decodeSampled(File bitmapFile, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(bitmapFile);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                IOUtils.closeQuietly(boundsStream);
            }
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            // Images that already fit within size on both sides decode at full resolution.
            if (height > size || width > size) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                while ((halfHeight / inSampleSize) > size && (halfWidth / inSampleSize) > size) {
                    inSampleSize *= 2;
                }
            }
            BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
            optionsBitmap.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            FileInputStream bitmapStream = new FileInputStream(bitmapFile);
            try {
                return BitmapFactory.decodeStream(bitmapStream, null, optionsBitmap);
            } finally {
                IOUtils.closeQuietly(bitmapStream);
            }
        } catch (FileNotFoundException e) {
        }
        // A missing file returns null here, which is what makes loadBitmap attempt a download.
        return null;
    }

    private class ImageTask {
        public String url;
        public ImageView view;
        public int maxSize;

        public ImageTask(String u, ImageView i, int m) {
            url = u;
            view = i;
            maxSize = m;
        }
    }

    /**
     * Returns true when the view now maps to another URL, and also when its weak entry has been
     * cleared.
     */
    boolean isViewReused(ImageTask imageTask) {
        String tag = viewToUrl.get(imageTask.view);
        if (tag == null || !tag.equals(imageTask.url))
            return true;
        return false;
    }

    class LoadTask implements Runnable {
        ImageTask task;

        LoadTask(ImageTask t) {
            task = t;
        }

        @Override
        public void run() {
            // Skips the disk and network work entirely when the view was rebound before the task
            // started.
            if (isViewReused(task))
                return;


            Bitmap bmp = loadBitmap(task.url, task.maxSize);
            // The result is stored even when null. A null soft reference reads back as null, so
            // the next display call queues the load again.
            memoryCache.putBitmap(task.url, bmp);

            // The check is repeated after the possibly slow load. The bitmap stays cached but is
            // not painted into a view that now wants another URL.
            if (isViewReused(task)) {
                return;
            }
            PostResultTask displayTask = new PostResultTask(bmp, task);
            displayTask.postResult();
        }
    }

    //Used to display bitmap in the UI thread
    class PostResultTask implements Runnable {
        Bitmap bitmap;
        ImageTask task;

        public PostResultTask(Bitmap b, ImageTask t) {
            bitmap = b;
            task = t;
        }

        public void postResult() {
            // placeholderRes is read when the runnable runs on the handler's thread, so it
            // reflects the latest display call.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        task.view.setImageBitmap(bitmap);

                    } else {
                        task.view.setImageResource(placeholderRes);
                    }
                }
            });
        }

        @Override
        public void run() {
            // Does the same view update as postResult, but on whichever thread calls run.
            if (bitmap != null) {
                task.view.setImageBitmap(bitmap);
            } else {
                task.view.setImageResource(placeholderRes);
            }
        }
    }

    /**
     * Fetches and decodes the full image synchronously, bypassing both caches and downsampling. It
     * blocks its caller, so it belongs off the main thread. It returns null on an IOException or
     * when the data is not a decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            System.out.printf("src", url);
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();

            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setDoInput(true);
            httpConn.connect();

            InputStream is = null;
            try {
                is = httpConn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                System.out.printf("Bitmap", "returned");
                return bitmap;
            } finally {
                IOUtils.closeQuietly(is);
                httpConn.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.out.printf("Exception", e.getMessage());
        }
        return null;
    }

}
