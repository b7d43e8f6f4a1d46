/*
 * Extracts a zip archive into a destination folder in two passes over the archive: the first
 * creates the folder part of every entry name, the second writes each file. Spaces and parentheses
 * are stripped from names in both passes, so files land in the folders made earlier. Any entry
 * whose resolved path leaves the destination is skipped. The archive file is deleted afterwards
 * whether extraction succeeds or fails.
 */
package app.modules;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Unzipper {

    private String zipPath;
    private String destDir;
    private int fileCount = 0;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String message="";

    public Unzipper(String zipPath, String extractPath) {
        this.zipPath = zipPath;
        this.destDir = extractPath;
    }

    /**
     * Returns false when extraction failed; files already written then stay.
     */
    public boolean unzip(final ProgressDialog pd) {
        FileInputStream is;
        ZipInputStream zis = null;
        ZipInputStream folderZis = null;
        try {
            // Opening the archive as a ZipFile first makes a file that is not a readable zip throw
            // here, before any folder is created.
            ZipFile zipfile = new ZipFile(zipPath);
            zipfile.close();

            is = new FileInputStream(zipPath);

            zis = new ZipInputStream(is);
            ZipEntry ze = null;

            String filename;

            byte[] buffer = new byte[1024];

            int count;

            // first pass: create the folders of all entries
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.v("Decompress", "Unzipping dir " + ze.getName());
                if (ze.getName() != null && ze.getName().length() > 0) {
                    int position = ze.getName().lastIndexOf("/");
                    if (position != -1) {
                        String folder = ze.getName().substring(0, position);
                        System.out.println("Final folder>>" + folder);
                        // For example, the entry My Docs (1)/a.txt gives the folder MyDocs1, and
                        // the second pass turns its file name into MyDocs1/a.txt.
                        folder = folder.replaceAll("\\s+", "");
                        folder = folder.replaceAll("\\(", "");
                        folder = folder.replaceAll("\\)", "");
                        createDirectory(folder);
                    }
                }
                zis.closeEntry();
            }
            // Keeps the first-pass stream so the finally block can close it if the second pass
            // fails.
            folderZis = zis;

            // second pass: extract the files
            is = new FileInputStream(zipPath);

            zis = new ZipInputStream(is);
            ze = null;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.v("Decompress", "Unzipping " + ze.getName());
                filename = filename.replaceAll("\\s+", "");
                filename = filename.replaceAll("\\(", "");
                filename = filename.replaceAll("\\)", "");
                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    createDirectory(filename);
                } else {
                    // destDir is joined by plain concatenation, so it must end with a separator
                    // for entries to land inside it.
                    File outFile = new File(destDir + filename);
                    if (!isInsideDestDir(outFile)) {
                        Log.w("Decompress", "Skipping entry outside extraction folder: " + ze.getName());
                        zis.closeEntry();
                        continue;
                    }

                    fileCount++;

                    FileOutputStream fout = new FileOutputStream(outFile);

                    try {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each file gets exactly its own bytes.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } finally {
                        fout.close();
                    }
                    zis.closeEntry();
                }
            }
            zis.close();
            folderZis.close();

            File file=new File(zipPath);
            if(file.exists())
                file.delete();
            return true;

        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);

            File file=new File(zipPath);
            if(file.exists())
                file.delete();
            return false;

        } finally {
            // Closing again here releases whichever streams were open when an exception was
            // thrown; closing a stream that is already closed has no effect.
            closeQuietly(zis);
            closeQuietly(folderZis);
        }

    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private boolean isInsideDestDir(File target) {
        try {
            // Resolves the folder that a name joined to destDir would fall in. With destDir
            // /data/out/ this is /data/out, so an entry ../x resolves to /data/x, fails the prefix
            // check and is skipped. Any IOException also counts as outside.
            File baseDir = new File(destDir + "_").getAbsoluteFile().getParentFile();
            String base = baseDir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void createDirectory(String dir) {
        File f = new File(destDir + dir);
        if (!isInsideDestDir(f)) {
            Log.w("Decompress", "Skipping folder outside extraction folder: " + dir);
            return;
        }
        if (!f.exists()) {
            f.mkdirs();
            System.out.println("Directory>>>>" + f.getPath());
        }
    }
}
