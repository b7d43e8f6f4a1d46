/*
 * Writes a bitmap as a PNG named fileName inside directory file, replacing any existing file of
 * that name. The quality value is ignored for PNG. A null bitmap leaves an empty file, and write
 * errors are only printed.
 */
package app.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaver {

    public void saveBitmap(File file, String fileName, Bitmap bitmap) {
        File tempFile = new File(file, fileName);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        // mkdirs returns false when the directory already exists, so isDirectory decides; only a
        // directory that can't be created stops the save.
        if (!file.mkdirs() && !file.isDirectory()) {

            return;
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
