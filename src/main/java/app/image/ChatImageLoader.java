/*
 * Shows chat images in image views by reading them from a fixed folder in the app's external
 * files, without using the network. display records which URL each view now wants. On a
 * memory-cache hit it shows the bitmap at once; otherwise it queues a ChatLoadTask on a ten-thread
 * pool and shows the placeholder. The task decodes the file named after the URL at a reduced size
 * and caches the result. It then posts the bitmap to the handler's thread, unless the view has
 * since been given another URL. The placeholder choice, the caches and the view-to-URL map are
 * shared by every call on one instance.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import garmevo.infogeonlib.R;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows chat images that are already stored under Garmevo/ChatImages. It never downloads, so a file
 * missing from disk leaves the placeholder.
 */
public class ChatImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    /**
     * Weak keys let views that are no longer referenced be collected without explicit removal. The
     * map is synchronized because worker threads read it while the UI thread writes it.
     */
    private Map<ImageView, String> viewToUrl = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;
    ImageDiskCache diskCache;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * loader, so results are delivered on that thread.
     */
    Handler mainHandler = new Handler();
    private boolean roundImages = true;
    Context context;
    int mode = 0;
    int placeholderRes = 0;

    public ChatImageLoader(Context context) {
        this.context = context;
        File dir = new File(this.context.getExternalFilesDir("Garmevo"), "/ChatImages");
        diskCache = new ImageDiskCache(this.context,dir.getPath());
        executor = Executors.newFixedThreadPool(10);
    }

    private void submitTask(String url, ImageView imageView, int size) {
        ChatImageTask task = new ChatImageTask(url, imageView, size);
        executor.submit(new ChatLoadTask(task));
    }


    public void display(String url, ImageView imageView, int size) {
        this.mode = 0;
        this.placeholderRes = R.drawable.channels_default_image;
        // The entry must be in place before the task is queued, because the worker compares
        // against it to decide whether this view still wants this URL.
        viewToUrl.put(imageView, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            submitTask(url, imageView, size);
            // The placeholder is set after queuing. The worker later replaces it, or the view
            // keeps it when the file is absent.
            imageView.setImageResource(placeholderRes);
        }
    }

    private Bitmap loadBitmap(String url, int size) {
        // The URL string is used unchanged as the file name inside the ChatImages folder.
        File bitmapFile = diskCache.getNamedFile(url);
        Bitmap bitmap = decodeSampled(bitmapFile, size);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }


    /**
     * Decodes in two passes. The first reads only the bounds; the second decodes at a power-of-two
     * sample size that keeps both sides above size. Example: a 640x480 file with size 200 gives a
     * sample of 2, which decodes to 320x240.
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
            if (height > size || width > size) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // The loop doubles only while halving again would still leave both sides above
                // size. For 1000x800 with size 100 the halves are 400 and 500, so the sample goes
                // 1, 2, 4 and stops when 400/4 equals 100.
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
        // A missing file lands here as null, so the caller shows the placeholder.
        return null;
    }

    private class ChatImageTask {
        public String url;
        public ImageView view;
        public int maxSize;

        public ChatImageTask(String u, ImageView i, int m) {
            url = u;
            view = i;
            maxSize = m;
        }
    }

    /**
     * Returns true when the view now maps to a different URL, and also when its entry is gone.
     */
    boolean isViewReused(ChatImageTask imageTask) {
        String tag = viewToUrl.get(imageTask.view);
        if (tag == null || !tag.equals(imageTask.url))
            return true;
        return false;
    }

    class ChatLoadTask implements Runnable {
        ChatImageTask task;

        ChatLoadTask(ChatImageTask t) {
            task = t;
        }

        @Override
        public void run() {
            // Skips the disk read when the view was rebound while the task waited in the queue.
            if (isViewReused(task))
                return;


            Bitmap bmp = loadBitmap(task.url, task.maxSize);
            // The result is stored even when null. A soft reference to null reads back as null, so
            // a later display call reads the disk again.
            memoryCache.putBitmap(task.url, bmp);

            // The check is repeated because decoding can take long enough for the view to be
            // rebound. The cache keeps the bitmap either way.
            if (isViewReused(task)) {
                return;
            }
            ChatPostResultTask displayTask = new ChatPostResultTask(bmp, task);
            displayTask.postResult();
        }
    }

    //Used to display bitmap in the UI thread
    class ChatPostResultTask implements Runnable {
        Bitmap bitmap;
        ChatImageTask task;

        public ChatPostResultTask(Bitmap b, ChatImageTask t) {
            bitmap = b;
            task = t;
        }

        public void postResult() {
            // placeholderRes is read when the posted runnable runs, so it is whatever the most
            // recent display call set.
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
            // Does the same view update as postResult, but directly on the calling thread.
            if (bitmap != null) {
                task.view.setImageBitmap(bitmap);
            } else {
                task.view.setImageResource(placeholderRes);
            }
        }
    }


}
