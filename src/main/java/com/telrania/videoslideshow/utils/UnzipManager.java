/*
 * Downloads a zip archive from a URL on a worker thread and extracts its entries into a folder
 * under the app's files directory. startUnzipping stores the context, URL and target folder in
 * static fields and then starts UnzipThread, which reads them. The thread reports each extracted
 * file or directory to the static listener and reports once more at the end, so setUnzipCallBack
 * must run before extraction reaches its first entry. The static flags isDownloadInProgress,
 * isLowOnMemory and completed are written by the thread so that other code can poll them.
 */
package com.telrania.videoslideshow.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.telrania.videoslideshow.listener.UnzipCompletedListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class downloads a zip file from a URL and extracts the zip content
 * to the device file system under the current application storage.
 * <p>
 * The registered UnzipCompletedListener is notified for every extracted entry
 * and once more when extraction has finished.
 */

public class UnzipManager {

    private static String BASE_FOLDER;

    public static Context context;
    public static int count;

    public static Context localContext;
    public static int completed;
    public static boolean isDownloadInProgress;
    public static boolean isLowOnMemory;

    public static UnzipCompletedListener unzipCompletedListener;

    public void setUnzipCallBack(UnzipCompletedListener unzipCompletedListener) {
        UnzipManager.unzipCompletedListener = unzipCompletedListener;
    }

    public static void startUnzipping(Context _context, int _count, String url) {
        context = _context;
        count = _count;
        Log.d("DEBUG", "In startUnzipping()");
        // The target is <filesDir>/VideoMagic/.server, and every entry name is appended to it.
        BASE_FOLDER = _context.getFilesDir() + File.separator + "VideoMagic/.server";
        Log.d("DEBUG", "BASE_FOLDER:" + BASE_FOLDER);
        // Reset on each start so that a storage failure in an earlier run does not carry over to
        // this one.
        isLowOnMemory = false;
        zipUrl = url;
        // The fields above are assigned before start(), so the new thread sees them.
        UnzipThread unzipThread = new UnzipThread();
        unzipThread.start();
    }


    private static class UnzipThread extends Thread {
        @Override
        public void run() {

            // Set on the worker thread, so it may still read false just after startUnzipping
            // returns.
            isDownloadInProgress = true;
            Log.d("DEBUG", "Unzipping----------------------------");
            ZipInputStream zipIs = null;
            try {
                URL downloadURL = new URL(zipUrl);
                URLConnection urlConnection = downloadURL.openConnection();
                Log.d("DEBUG", "urlConnection.getContentLength():" + urlConnection.getContentLength());

                zipIs = new ZipInputStream(urlConnection.getInputStream());

                // The trailing separator keeps a sibling such as ".server2" from passing the
                // prefix test; an entry named "../x" resolves to VideoMagic/x and is skipped.
                String baseCanonicalPath = new File(BASE_FOLDER).getCanonicalPath() + File.separator;
                File extractedEntry = null;
                zipEntry = zipIs.getNextEntry();
                while (zipEntry != null) {
                    Log.d("DEBUG", "Extracting: " + zipEntry.getName() + "...");
                    String entryPath = BASE_FOLDER + File.separator + zipEntry.getName();
                    // Skip macOS resource fork entries
                    if (entryPath.contains("__MACOSX")) {
                        zipEntry = zipIs.getNextEntry();
                        continue;
                    }
                    File entryFile = new File(entryPath);
                    // Skip entries that would resolve outside the base folder
                    if (!entryFile.getCanonicalPath().startsWith(baseCanonicalPath)) {
                        Log.d("DEBUG", "Skipping entry outside base folder: " + zipEntry.getName());
                        zipEntry = zipIs.getNextEntry();
                        continue;
                    }
                    // Holds the last entry that was accepted, so the final callback gets that
                    // file, or null if every entry was skipped.
                    extractedEntry = entryFile;

                    if (extractedEntry.exists()) {
                        Log.d("DEBUG", "The Entry already exits!, so deleting..");
                        extractedEntry.delete();
                    }

                    // A directory entry is made by mkdirs below, not as an empty file.
                    if (!extractedEntry.exists() && !zipEntry.isDirectory()) {
                        FileWriter writer = new FileWriter(extractedEntry);
                        writer.flush();
                        writer.close();
                    }
                    if (!zipEntry.isDirectory()) {
                        Log.d("DEBUG", "The Entry is a file..");
                        // zipIs.read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry.
                        try (FileOutputStream fileoutputstream = new FileOutputStream(entryPath)) {
                            BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream, 2048);
                            byte[] buffer = new byte[2048];
                            int len;
                            while ((len = zipIs.read(buffer, 0, 2048)) != -1) {
                                bufferedoutputstream.write(buffer, 0, len);
                            }

                            bufferedoutputstream.flush();
                            bufferedoutputstream.close();
                        }
                    } else {
                        Log.d("DEBUG", "The Entry is a directory..");
                        // mkdirs also creates any missing parent directories of the entry.
                        extractedEntry.mkdirs();
                    }
                    // Moves the stream past whatever is left of this entry before the next
                    // getNextEntry.
                    zipIs.closeEntry();

                    // The listener runs on this worker thread, not on the main thread.
                    unzipCompletedListener.unzipCompleted(extractedEntry);
                    zipEntry = zipIs.getNextEntry();
                }
                zipIs.close();
                // These are reached only when every entry has been read, so completed stays
                // unchanged after a failure.
                isDownloadInProgress = false;
                unzipCompletedListener.unzipCompleted(extractedEntry);
                Log.d("DEBUG", "--------------------------------");
                Log.d("DEBUG", "Unzipping completed..");
                completed = 1;

            } catch (IOException e) {
                Log.d("DEBUG", "Exception occured: " + e.getMessage());
                final String message = "" + e.getLocalizedMessage();
                // Toasts must be shown from the main thread
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
                // Low storage is detected by this text in the message, which also carries a prefix
                // and the error code.
                if (e.getMessage() != null && e.getMessage().contains("No space left on device"))
                    isLowOnMemory = true;
                e.printStackTrace();
            } catch (Exception e) {
                // Failures other than IOException still show a toast but leave isLowOnMemory
                // untouched.
                final String message = "" + e.getLocalizedMessage();
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            }
            // Closing the archive also releases the download's connection after a failure.
            if (zipIs != null) {
                try {
                    // Closing an already closed ZipInputStream does nothing, so the success path,
                    // which closed it earlier, reaches this line without harm.
                    zipIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cleared on every way out of run, including failures that skipped the earlier reset.
            isDownloadInProgress = false;
        }
    }

    /**
     * The current entry, shared as a static field and reassigned by the worker thread as it
     * advances.
     */
    public static ZipEntry zipEntry;
    public static String zipUrl;


}
