/*
 * Saves a bitmap as a PNG on a background thread while a progress dialog is shown, then reports
 * where it went to a listener. Callers execute it with at least one bitmap, and only the first is
 * used. From Q upward the bytes go through a MediaStore insert under Pictures plus the app name,
 * and the result is a content URI string. Older versions write a timestamp-named file into the
 * public Pictures folder and register it with MediaStore, and the result is an absolute file path.
 * Any failure yields null instead of a path.
 */
package com.telrania.videoslideshow.backgroundtasks;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.telrania.videoslideshow.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

public class SaveFinalBitmapTask extends AsyncTask<Bitmap, Void, String> {

    private final ProgressDialog mProgressDialog;
    private final WeakReference<Context> mWeakReference;
    private final ISavingFinishedListener mISavingFinishedListener;

    /**
     * Holds the same context as mWeakReference, but strongly; the Q branch reads it directly.
     */
    private Context context;

    public SaveFinalBitmapTask(Context context, ISavingFinishedListener savingFinishedListener) {
        this.context = context;
        mWeakReference = new WeakReference<>(context);
        mISavingFinishedListener = savingFinishedListener;
        mProgressDialog = new ProgressDialog(mWeakReference.get());
        mProgressDialog.setMessage("Saving image...");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isCancelled()) {
            mProgressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        if (!isCancelled()) {

            // From Q upward the image goes through a MediaStore insert with a relative path, a
            // column that older versions lack. Older versions write a file directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // With a Pictures directory this yields "Pictures/" followed by the app name.
                String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + context.getResources().getString(R.string.app_name);

                // A random UUID name, so repeated saves never reuse a display name.
                String filename = generateName();

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

                Bitmap bitmap = bitmaps[0];

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                String path = null;

                try {
                    // Returns the content URI as a string, not a file path; after an IOException
                    // the path stays null.
                    path = writePictureToFile(values, byteArray).toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return path;

            } else {
                return saveImage(bitmaps[0]);
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A cancel skips the listener entirely; a failed save reaches it as null.
        if (!isCancelled()) {

            // Guarded so that an exception while dismissing does not stop the listener from being
            // called.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mISavingFinishedListener != null) {
                mISavingFinishedListener.onSavingFinished(s);
            }
        }
    }

    private String saveImage(Bitmap currentBitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mWeakReference.get().getResources().getString(R.string.app_name));

        if (!folder.exists()) {
            // mkdir creates only the last directory, so the public Pictures folder itself must
            // already exist.
            boolean success = folder.mkdir();
            if (!success) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                return null;
            }
        }

        // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, so the file name
        // contains spaces and colons.
        File file = new File(folder.getAbsolutePath() +
                File.separator + new Timestamp(new Date().getTime()).toString() + ".png");

        try {

            // createNewFile returns false if the name already exists, so a collision gives null
            // and never overwrites a file.
            boolean isCreated = file.createNewFile();

            if (isCreated) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(stream.toByteArray());
                }

                // Registers the file path through the DATA column so the gallery lists it; the
                // returned URI is not used.
                insertImageIntoGallery(file.getAbsolutePath());

                return file.getAbsolutePath();

            } else {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();

            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            return null;
        }
    }

    private void insertImageIntoGallery(String path) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        image.put(MediaStore.Images.Media.DATA, path);

        mWeakReference.get().getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    protected String generateName() {
        UUID uuid = UUID.randomUUID();
        return uuid + ".png";
    }

    private Uri writePictureToFile(ContentValues contentValues,
                                   byte[] pictureData) throws IOException {

        ContentResolver contentResolver = context.getContentResolver();

        Uri targetUri = null;
        try {
            // Creates the MediaStore record first, because the output stream can only be opened on
            // its URI.
            targetUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);

            if (targetUri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            try (OutputStream outputStream = contentResolver.openOutputStream(targetUri)) {

                if (outputStream == null) {
                    throw new IOException("Failed to get output stream.");
                }

                outputStream.write(pictureData);
            }
        } catch (IOException ioe) {
            // Delete the MediaStore entry in case of exceptions.
            if (targetUri != null) {
                // Removes the record if writing failed, so no empty entry is left, then rethrows
                // so the caller ends up with null.
                contentResolver.delete(targetUri, null, null);
            }

            throw ioe;
        }
        return targetUri;
    }

    /**
     * Receives a content URI string on Q and above, a file path below Q, or null on failure.
     */
    public interface ISavingFinishedListener {
        void onSavingFinished(String path);
    }

}
