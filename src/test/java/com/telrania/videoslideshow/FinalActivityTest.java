/*
 * Opens the final screen with extras for a movie file, its path and a title image, then checks its
 * behaviour through Robolectric's activity controller. A Timer thread, counted by name, must exist
 * only between resume and pause; the share, gallery and more buttons must launch or toast as
 * expected; the title image must be deleted on open; a rating prompt must return until the rate
 * button is used; and back must ask before finishing.
 */
package com.telrania.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.telrania.videoslideshow.activity.FinalActivity;
import com.telrania.videoslideshow.rating.CustomDialogClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    private File video;
    private File title;

    @Before
    public void setUp() throws Exception {
        TestHost.createProviders();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The movie file only needs to exist at a known path; the share intent and the gallery
        // toast are checked against it.
        video = TestHost.png(new File(dir, "movie.mp4"), Color.BLACK);
        // title.png exists before launch so that the screen deleting it can be observed.
        title = TestHost.png(new File(dir, "title.png"), Color.RED);
    }

    private ActivityController<FinalActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalActivity.class)
                .putExtra("VIDEO_URI", Uri.fromFile(video).toString())
                .putExtra("FILE_PATH", video.getAbsolutePath())
                .putExtra("TEMP_FILE", title.getAbsolutePath());
        // setup() takes the screen through create, start and resume, so it is showing when
        // returned.
        return Robolectric.buildActivity(FinalActivity.class, intent).setup();
    }

    private FinalActivity open() {
        return start().get();
    }

    private static long shakeTimers() {
        // java.util.Timer names its threads Timer-N by default, so this counts live timers of any
        // owner; each test compares against a count taken first.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void shakeTimerRunsOnlyWhileScreenIsShown() throws Exception {
        long before = shakeTimers();
        ActivityController<FinalActivity> screen = start();
        assertEquals(before + 1, shakeTimers());

        // A resume between two pauses must not leave an extra timer; a cancelled Timer thread ends
        // asynchronously, hence the wait instead of an immediate check.
        screen.pause().resume().pause();
        TestHost.waitFor("the timers to stop", 5000, () -> shakeTimers() == before);
        screen.resume();
        assertEquals(before + 1, shakeTimers());
        // Pausing at the end stops the timer again so later counts start from the same baseline.
        screen.pause();
    }

    @Test
    public void sharesGalleryAndMoreWorkAndTitleImageIsDeleted() {
        FinalActivity activity = open();
        // Opening the screen removes the image passed as TEMP_FILE.
        assertFalse(title.exists());

        activity.findViewById(R.id.llShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.llGallery).performClick();
        // Gallery only reports where the movie already is; nothing is launched.
        assertEquals("Video save to path:" + video.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.llMore).performClick();
        Intent developerPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developerPage.getAction());
        assertTrue(developerPage.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void ratingPromptShowsUntilAppIsRated() {
        open();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CustomDialogClass);
        prompt.findViewById(R.id.btn_later).performClick();
        assertFalse(prompt.isShowing());

        open();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_rate).performClick();
        // The store page is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.telrania.videoslideshow", store.getDataString());

        // Clears the recorded dialogs so the latest one cannot be the earlier prompt; the third
        // open must show no rating dialog, so the rated state outlives the activities.
        ShadowDialog.reset();
        open();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
    }

    @Test
    public void backDialogCancelStaysOkFinishes() {
        FinalActivity activity = open();
        // The first press shows a dialog; cancel must dismiss it and keep the screen open.
        activity.onBackPressed();
        Dialog back = ShadowDialog.getLatestDialog();
        back.findViewById(R.id.back_cancel).performClick();
        assertFalse(back.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
