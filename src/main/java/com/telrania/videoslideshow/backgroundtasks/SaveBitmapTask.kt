/*
 * Writes a bitmap as a PNG into a subfolder of the app's private files directory on a background
 * thread, then reports the saved path on the main thread. The constructor reads the stored path of
 * the last saved file from shared preferences. Which key it reads depends on the folder name.
 * doInBackground overwrites that file if it still exists. Otherwise it creates a new
 * timestamp-named file and stores its path under the same key. The path, or null on failure,
 * reaches the Callback in onPostExecute.
 */
package com.telrania.videoslideshow.backgroundtasks

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.AsyncTask
import com.telrania.videoslideshow.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.sql.Timestamp
import java.util.Date

class SaveBitmapTask : AsyncTask<Bitmap, Void, String> {
    private var mWeakReference: WeakReference<Context>? = null
    private var mCallback: Callback? = null
    /**
     * Names both the subfolder under filesDir and the preference key for the stored path: TYPE_ONE
     * selects path_key, any other value selects path_key_other.
     */
    private var mDir = TYPE_ONE
    private var mSharedPreferences: SharedPreferences? = null
    /**
     * Read once at construction; null means no file has been recorded for this folder yet.
     */
    private var mPath: String? = null

    //constructor
    internal constructor() : super()

    //constructor with arguments
    constructor(context: Context, dir: String, callback: Callback) {
        mWeakReference = WeakReference(context)
        mCallback = callback
        mDir = dir
        mSharedPreferences = mWeakReference!!.get()!!.getSharedPreferences(
            mWeakReference!!.get()!!
            .resources
            .getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )

        // Only an exact TYPE_ONE match uses path_key, so TYPE_TWO and any other string share
        // path_key_other.
        if (dir == TYPE_ONE) {
            mPath = mSharedPreferences!!.getString(
                mWeakReference!!.get()!!
                .resources
                .getString(R.string.path_key), null
            )
        } else {
            mPath = mSharedPreferences!!.getString(
                mWeakReference!!.get()!!
                .resources
                .getString(R.string.path_key_other), null
            )
        }
    }

    /**
     * Only the first bitmap is used; returns the absolute path written, or null if the folder
     * cannot be made or an IOException or SecurityException occurs.
     */
    override fun doInBackground(vararg bitmaps: Bitmap): String? {
        //Create Dir
        val dir = File(mWeakReference!!.get()!!.filesDir, mDir)
        try {
            var madeDir = true
            if (!dir.exists())
                madeDir = dir.mkdirs()

            if (madeDir) {
                //Create file

                return if (mPath == null)
                    createFile(dir, bitmaps[0])
                else {
                    val file = File(mPath!!)
                    // An existing stored file is overwritten in place and keeps its path; a
                    // missing one falls back to a new file, which also replaces the stored path.
                    if (file.exists()) {
                        saveFile(file, bitmaps[0])
                        file.absolutePath
                    } else
                        createFile(dir, bitmaps[0])
                }

            }
        } catch (e: IOException) {

        } catch (e: SecurityException) {

        }

        return null
    }

    /**
     * Runs on the main thread with the result of doInBackground.
     */
    override fun onPostExecute(s: String?) {
        super.onPostExecute(s)
        if (mCallback != null)
            mCallback!!.onSavingFinished(s)
    }

    private fun createFile(dir: File, bitmap: Bitmap?): String? {

        val date = Date()
        // The name is the Timestamp text of the current time followed by "Image.png".
        val imageFile = File(dir.absolutePath + File.separator + Timestamp(date.time).toString() + "Image.png")
        // createNewFile returns false when that name already exists, such as two saves in the same
        // millisecond; null is then returned and nothing is written.
        if (imageFile.createNewFile()) {

            saveFile(imageFile, bitmap)
            savePath(imageFile.absolutePath)
            return imageFile.absolutePath
        }
        return null
    }

    private fun savePath(path: String?) {
        val editor = mSharedPreferences!!.edit()
        if (mDir == TYPE_ONE)
            editor.putString(mWeakReference!!.get()!!.resources.getString(R.string.path_key), path)
        else
            editor.putString(mWeakReference!!.get()!!.resources.getString(R.string.path_key_other), path)

        // apply updates the in-memory preferences at once and writes to disk later.
        editor.apply()
    }

    private fun saveFile(imageFile: File, bitmap: Bitmap?) {

        // With a null bitmap a new file stays empty and an existing one is left untouched.
        if (bitmap != null) {
            val outputStream = ByteArrayOutputStream()
            // The whole PNG is built in memory before the file is opened, so the file is only
            // truncated once compression has finished.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            FileOutputStream(imageFile).use { fos -> fos.write(outputStream.toByteArray()) }
        }
    }

    interface Callback {
        fun onSavingFinished(path: String?)
    }

    companion object {

        const val TYPE_ONE = "main"
        const val TYPE_TWO = "other"
    }
}
