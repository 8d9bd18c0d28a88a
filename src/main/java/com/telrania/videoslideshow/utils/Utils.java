package com.telrania.videoslideshow.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    // Returns a random value in the range [-minLimit, maxLimit]
    public static int generatRandomPositiveNegitiveValue(int maxLimit, int minLimit) {

        // Example: maxLimit 3 and minLimit 2 scale Math.random() by 6, which truncates to 0..5,
        // then shift the result to -2..3.
        return -minLimit + (int)
                (Math.random() * (((maxLimit + minLimit) + 1)));
    }

    /**
     * Returns null when the resolver or stream is unavailable or copying fails. The copy is named
     * by System.nanoTime(), so photos copied one after the other get files of their own.
     */
    public static String createCopyAndReturnRealPath(
            Context context, Uri uri) {
        final ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver == null)
            return null;

        // Create file path inside app's data dir
        String filePath = context.getApplicationInfo().dataDir + File.separator
                + System.nanoTime();
        File file = new File(filePath);
        try {
            InputStream inputStream = contentResolver.openInputStream(uri);
            if (inputStream == null)
                return null;
            // Both streams are closed on the way out, a failed copy included.
            try (inputStream; OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0)
                    outputStream.write(buf, 0, len);
            }
        } catch (IOException ignore) {
            return null;
        }
        return file.getAbsolutePath();
    }

}
