package app.image;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {

    public static void copyStream(InputStream is, OutputStream os) {
        try {
            // Copies 1024 bytes at a time until read returns -1. Neither stream is closed here.
            byte[] buf = new byte[1024];
            int len = 0;
            while (true) {
                len = is.read(buf, 0, buf.length);
                if (len == -1) {

                    break;
                } else {
                    os.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            // Copying stops at the first failure, which is passed on to the caller.
            throw new RuntimeException(e);
        }

    }
}
