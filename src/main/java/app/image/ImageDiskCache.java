package app.image;

import android.content.Context;

import java.io.File;

/**
 * Image Disk Cache
 */
public class ImageDiskCache {

    /** Local File Cache Directory */
    private File directory;

    /**
     * Constructor
     *
     * @param context context used to locate the external files directory
     */
    public ImageDiskCache(Context context) {
        // Folder under the external files directory of type "User". The result of mkdirs is not
        // checked.
        this.directory = new File(context.getExternalFilesDir("User"), "/Image");
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }

    /**
     * Get Hashed File
     *
     * @param url
     * @return File
     */
    public File getHashedFile(String url) {
        // The name is the decimal hashCode of the URL and may be negative. URLs with equal hashes
        // share one file.
        String filename = String.valueOf(url.hashCode());
        File f = new File(directory, filename);
        return f;
    }

    /**
     * Get Named File
     *
     * @param name
     * @return File
     */
    public File getNamedFile(String name) {
        // The name is used as given, without hashing.
        File f = new File(directory, name);
        return f;
    }

    /**
     * Constructor
     *
     * @param context context of the caller
     * @param dirPath path of the cache directory
     */
    public ImageDiskCache(Context context, String dirPath) {
        // Only dirPath sets the folder; context is not read here.
        this.directory = new File(dirPath);
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }
}
