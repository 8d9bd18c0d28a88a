/*
 * Callback that receives the File once unzipping has completed.
 */
package com.telrania.videoslideshow.listener;

import java.io.File;

public interface UnzipCompletedListener {
    void unzipCompleted(File file);
}
