/*
 * Drives the slideshow editor end to end under Robolectric with native graphics. open builds the
 * screen from a title image and text extras, pick answers its photo chooser with generated PNGs,
 * pickOverlay taps an overlay thumbnail, and save waits for the hand-off to the final screen.
 * frames then splits the saved movie into its JPEG frames and reads each centre pixel, and near
 * compares colours with a small tolerance, so the tests check frame order and content rather than
 * just that a file exists. Other tests cover photo loading, the loader thread count and saving
 * with nothing picked.
 */
package com.telrania.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.model.SimplePhotoData;
import com.telrania.videoslideshow.activity.FinalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoActivityTest {

    /**
     * Fill colour of the title image; frames whose centre matches it are counted as title frames.
     */
    private static final int TITLE = Color.RED;
    private File dir;

    @Before
    public void setUp() throws Exception {
        TestHost.createProviders();
        TestHost.initNativeGraphics();
        // All generated images, and the TEMP_FILE path the first test expects, are built from this
        // directory.
        dir = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /**
     * textRepeat is sent as TEXTREPEAT, which the tests show to be how often the title appears;
     * setup() runs the screen through create, start and resume before it is returned.
     */
    private DemoActivity open(int textRepeat) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class)
                .putExtra("THEMEMAGEPATH", TestHost.png(new File(dir, "title.png"), TITLE).getAbsolutePath())
                .putExtra("TEXTREPEAT", textRepeat)
                .putExtra("TEXTCOLOR", "#FFFFFF");
        return Robolectric.buildActivity(DemoActivity.class, intent).setup().get();
    }

    private void pick(DemoActivity activity, int... colors) throws Exception {
        activity.findViewById(R.id.btn_add_photos).performClick();
        // The add button starts a chooser for a result; the picker it wraps must be a GET_CONTENT
        // request for images.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Also takes this launch off the plain started-activity queue, so the peek in save only
        // succeeds on a later launch.
        shadowOf(activity).getNextStartedActivity();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Each colour becomes a file photoN.png and one URI in a single ClipData, the shape a
        // multi-select result has; with no colours the clip stays null.
        ClipData clip = null;
        for (int i = 0; i < colors.length; i++) {
            Uri uri = Uri.fromFile(TestHost.png(new File(dir, "photo" + i + ".png"), colors[i]));
            if (clip == null) {
                clip = ClipData.newRawUri("photos", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivering RESULT_OK hands every URI to the activity at once, in the order of the
        // colours.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    private void pickOverlay(DemoActivity activity, int position) {
        // Layout must run first, because getChildAt only sees children already laid out; the
        // position has to be one of those on screen.
        TestHost.idle();
        RecyclerView overlays = activity.findViewById(R.id.rv_overlay);
        // Ten overlay choices are expected before the tap.
        assertEquals(10, overlays.getAdapter().getItemCount());
        overlays.getChildAt(position).findViewById(R.id.iv_overlay).performClick();
    }

    private Intent save(DemoActivity activity) throws Exception {
        activity.findViewById(R.id.btn_save).performClick();
        // The movie is built off the main thread, so this polls for up to 20 seconds until any
        // launch is recorded, then takes it.
        TestHost.waitFor("FinalActivity", 20000, () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Centre colour of each JPEG frame of the saved video. */
    private static List<Integer> frames(String path) throws Exception {
        // The file is scanned for the bytes FF D8 FF, a JPEG start-of-image marker followed by the
        // first byte of the next marker; each match is taken as a frame start.
        byte[] data = Files.readAllBytes(new File(path).toPath());
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 2 < data.length; i++) {
            if ((data[i] & 0xff) == 0xff && (data[i + 1] & 0xff) == 0xd8 && (data[i + 2] & 0xff) == 0xff) {
                starts.add(i);
            }
        }
        // The file length is added as a last boundary so the final frame runs to the end: for
        // starts 0 and 900 in a 2000-byte file, the frames are bytes 0 to 899 and 900 to 1999.
        starts.add(data.length);
        List<Integer> centres = new ArrayList<>();
        for (int f = 0; f + 1 < starts.size(); f++) {
            Bitmap frame = BitmapFactory.decodeByteArray(data, starts.get(f), starts.get(f + 1) - starts.get(f));
            centres.add(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        }
        return centres;
    }

    /**
     * Each channel may differ by at most 11 to absorb JPEG loss: red 255,0,0 against 247,6,3
     * passes, against 240,0,0 fails on red.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Test
    public void savesTitleAndPhotosAsVideoAndOpensFinalScreen() throws Exception {
        // Title twice with two photos: ceil(2 / 2) = 1 photo after each title, so the frames are
        // title, green, title, blue.
        DemoActivity activity = open(2);
        pick(activity, Color.GREEN, Color.BLUE);
        pickOverlay(activity, 0);

        Intent finalScreen = save(activity);

        // The final screen must get FILE_PATH, VIDEO_URI as that path's file URI, and TEMP_FILE as
        // the title image path sent in the extras.
        assertEquals(FinalActivity.class.getName(), finalScreen.getComponent().getClassName());
        String filePath = finalScreen.getStringExtra("FILE_PATH");
        assertEquals(Uri.fromFile(new File(filePath)).toString(), finalScreen.getStringExtra("VIDEO_URI"));
        assertEquals(new File(dir, "title.png").getAbsolutePath(), finalScreen.getStringExtra("TEMP_FILE"));
        // The movie must be written under the app's own Movies directory.
        assertTrue(filePath.startsWith(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath()));
        List<Integer> centres = frames(filePath);
        assertEquals(4, centres.size());
        // the title keeps no overlay; each photo shows the picked overlay over its own colour
        assertTrue(near(TITLE, centres.get(0)));
        assertTrue(near(TITLE, centres.get(2)));
        // Photo frames must differ from their plain colour, showing the overlay was drawn, yet
        // keep that colour dominant: green over blue for the green photo, blue over green for the
        // blue one.
        assertFalse(near(Color.GREEN, centres.get(1)));
        assertTrue(Color.green(centres.get(1)) > Color.blue(centres.get(1)));
        assertFalse(near(Color.BLUE, centres.get(3)));
        assertTrue(Color.blue(centres.get(3)) > Color.green(centres.get(3)));
    }

    @Test
    public void titleRepeatsAfterEveryShareOfThePhotos() throws Exception {
        DemoActivity activity = open(3);
        int[] photos = {Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        // No overlay is picked here, so every photo frame should keep its plain colour within
        // tolerance.
        pick(activity, photos);

        List<Integer> centres = frames(save(activity).getStringExtra("FILE_PATH"));

        // 5 photos, title 3 times: ceil(5 / 3) = 2 photos after each title, 1 left at the end
        int[] expected = {TITLE, photos[0], photos[1], TITLE, photos[2], photos[3], TITLE, photos[4]};
        assertEquals(expected.length, centres.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue("frame " + i, near(expected[i], centres.get(i)));
        }
    }

    /** How a load to the ready state ends: "loaded" with its bitmap, or "error". */
    private static String load(PhotoData photoData) throws InterruptedException {
        // The one-element array lets the callback, which may run on another thread, pass out its
        // outcome while waitFor polls it.
        String[] result = new String[1];
        photoData.prepareData(4, new PhotoData.OnDataLoadListener() {
            @Override
            public void onDataLoaded(PhotoData data, Bitmap bitmap) {
                // A callback with no bitmap, or with one other than the bitmap the data now holds,
                // is reported apart so the assertion shows which case happened.
                result[0] = bitmap != null && bitmap == data.getBitmap() ? "loaded" : "loaded without bitmap";
            }

            @Override
            public void onDownloaded(PhotoData data) {
            }

            @Override
            public void onError(PhotoData data, Exception exception) {
                result[0] = "error";
            }
        });
        TestHost.waitFor("the load", 10000, () -> result[0] != null);
        return result[0];
    }

    @Test
    public void emptyPictureLoadsAndMissingFileReportsError() throws Exception {
        String photo = TestHost.png(new File(dir, "photo.png"), Color.GREEN).getAbsolutePath();
        assertEquals("loaded", load(new SimplePhotoData(RuntimeEnvironment.getApplication(), photo, 0, -1, 4)));
        String missing = "file://" + new File(dir, "missing.png").getAbsolutePath();
        assertEquals("error", load(new SimplePhotoData(RuntimeEnvironment.getApplication(), missing, 2, -1, 4)));
    }

    private static long loaderThreads() {
        // Executors' default thread factory names threads pool-N-thread-M, so this counts threads
        // of every such pool, whoever created it.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    @Test
    public void rebuildingMovieKeepsOnePoolOfLoaders() throws Exception {
        long before = loaderThreads();
        DemoActivity activity = open(2);
        pick(activity, Color.GREEN, Color.BLUE);
        for (int i = 0; i < 5; i++) {
            // Each overlay tap rebuilds the movie and loads its pictures again.
            pickOverlay(activity, 0);
        }
        TestHost.idle();
        // 26 pictures were loaded: one pool of 4 threads serves them all, not a pool each (other
        // libraries' pools may add a thread or two meanwhile)
        assertTrue(loaderThreads() - before < 10);
    }

    @Test
    public void saveWithoutPhotosWritesNothing() throws Exception {
        DemoActivity activity = open(2);
        // Taken before the click so the check below can see whether anything was written there.
        File movies = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        activity.findViewById(R.id.btn_save).performClick();
        // Lets the toast and any posted work run before the checks.
        TestHost.idle();

        assertEquals("Add photos first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        String[] written = movies.list();
        // list() gives null when the directory does not exist; both that and an empty listing mean
        // no movie was written.
        assertTrue(written == null || written.length == 0);
    }
}
