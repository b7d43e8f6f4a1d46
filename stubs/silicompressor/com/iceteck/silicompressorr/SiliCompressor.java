// Stand-in for SiliCompressor: "compresses" a video by copying it unchanged into the destination folder.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SiliCompressor {
    private static SiliCompressor instance;

    /**
     * The context argument is ignored here, whereas the real library keeps it in the shared
     * instance for later work.
     */
    public static synchronized SiliCompressor with(Context context) {
        if (instance == null) instance = new SiliCompressor();
        return instance;
    }

    public String compressVideo(String videoFilePath, String destinationDir) throws IOException {
        File destination = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        Files.copy(new File(videoFilePath).toPath(), destination.toPath());
        return destination.getPath();
    }
}
