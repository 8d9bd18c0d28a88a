/*
 * Calls public helpers directly and checks their effects. MediaStoreHost answers the task's
 * resolver calls by recording inserted rows and mapping each row to a cache file, and
 * saveFinalBitmap runs SaveFinalBitmapTask against it and returns what the listener got. That
 * covers a normal save, a write that fails and the file path taken before Android Q. Smaller tests
 * check the theme adapters' counts without a theme list and the range of Utils' random value.
 */
package com.telrania.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.telrania.videoslideshow.adapter.ThemeAdapter;
import com.telrania.videoslideshow.adapter.ThemeTabAdapter;
import com.telrania.videoslideshow.backgroundtasks.SaveFinalBitmapTask;
import com.telrania.videoslideshow.utils.MyUtils;
import com.telrania.videoslideshow.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicCallsTest {

    /** What the system's media provider does for the app: keeps rows and a file per row. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Shared by every instance and read by the tests; each insert appends one row.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // A fresh provider starts with no rows, so row ids start again at 1.
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the new row count, 1-based: the first insert returns the URI ending in 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's id picks cache/media plus id as the row's file, opened in the mode the
            // caller asked for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + ContentUris.parseId(uri));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries, types, deletes and updates are not served.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Activity activity;

    /** Saves a blue 30x20 bitmap and returns what the listener was told. */
    private String saveFinalBitmap() throws Exception {
        // Registered under the media authority so the task's resolver calls reach this provider.
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreHost.class).create(media);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Starts as "not told" so a missing callback can be told apart from a callback with null.
        String[] location = {"not told"};

        SaveFinalBitmapTask task = new SaveFinalBitmapTask(activity, path -> location[0] = path);
        task.execute(bitmap);
        // AsyncTask marks itself FINISHED only after onPostExecute has run, so the listener has
        // been called by then; idle lets the remaining main-thread work run.
        TestHost.waitFor("the save", 10000, () -> task.getStatus() == AsyncTask.Status.FINISHED);
        TestHost.idle();
        // The progress dialog must be gone once the save ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return location[0];
    }

    @Test
    public void saveFinalBitmapTaskWritesPngAndReportsItsLocation() throws Exception {
        Uri uri = Uri.parse(saveFinalBitmap());
        assertEquals(MediaStore.AUTHORITY, uri.getAuthority());
        // The only row is the one the task inserted.
        ContentValues row = MediaStoreHost.rows.get(0);
        assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures/" + activity.getString(R.string.app_name), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // file() maps the returned URI to the bytes the task wrote.
        Bitmap written = BitmapFactory.decodeFile(MediaStoreHost.file(uri).getPath());
        assertEquals(30, written.getWidth());
        assertEquals(Color.BLUE, written.getPixel(5, 5));
    }

    @Test
    public void saveFinalBitmapTaskReportsFailedWrite() throws Exception {
        // a folder stands where the first row's file is to be written
        assertTrue(MediaStoreHost.file(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)).mkdirs());
        // Opening a directory for writing fails, and the listener must then get null.
        assertNull(saveFinalBitmap());
    }

    @Test
    public void saveFinalBitmapTaskBeforeQWritesFileIntoPictures() throws Exception {
        // SDK_INT is changed through reflection so the task takes its pre-Q branch at API 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // The public Pictures directory is made first; the saved file must go into an
            // app-named folder under it.
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
            File saved = new File(saveFinalBitmap());
            assertEquals(activity.getString(R.string.app_name), saved.getParentFile().getName());
            assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved.getPath()).getPixel(5, 5));
            // Before Q the row records the file path in DATA.
            assertEquals(saved.getPath(), MediaStoreHost.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
        } finally {
            // Set to VANILLA_ICE_CREAM afterwards so later code sees a Q-or-later level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    @Test
    public void themeAdaptersBuiltWithoutThemeListOnlyBundledThemesOnline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The network counts as available here, so the adapters are built in their online state.
        assertTrue(new MyUtils(activity).isNetworkAvailable());
        assertEquals(0, new ThemeTabAdapter(activity).getItemCount());
        // With no theme list, the tab adapter is empty while the theme adapter still offers 13
        // items.
        assertEquals(13, new ThemeAdapter(activity, position -> { }).getItemCount());
    }

    @Test
    public void randomValueStaysWithinMinusMinToMax() {
        boolean low = false;
        boolean high = false;
        for (int i = 0; i < 2000; i++) {
            // Arguments 3 and 2 allow values from -2 to 3, six in all.
            int value = Utils.generatRandomPositiveNegitiveValue(3, 2);
            assertTrue(value >= -2 && value <= 3);
            low |= value == -2;
            high |= value == 3;
        }
        // Both ends must turn up in 2000 draws; if each of the six values is equally likely, the
        // chance of never seeing one end is about (5/6)^2000.
        assertTrue(low && high);
    }
}
