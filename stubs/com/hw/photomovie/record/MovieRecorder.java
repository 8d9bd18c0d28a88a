// Stand-in for the com.hw.photomovie slideshow library, which no registry here serves: a plain
// recorder in place of the library's GL video encoder. It writes each frame that it is given to
// the output file as a JPEG image, one after the other.
package com.hw.photomovie.record;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MovieRecorder {

    private final OutputStream mOutput;

    public MovieRecorder(File outputFile) throws IOException {
        mOutput = new BufferedOutputStream(new FileOutputStream(outputFile));
    }

    public void writeFrame(Bitmap frame) throws IOException {
        if (!frame.compress(Bitmap.CompressFormat.JPEG, 90, mOutput)) {
            throw new IOException("Cannot encode frame");
        }
    }

    public void finish() throws IOException {
        mOutput.close();
    }
}
