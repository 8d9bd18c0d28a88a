/*
 * Drives the launcher activity under Robolectric and checks its first screen, the permission toast
 * and request, the help dialog, the start card's ad, offline and no-permission paths, the
 * more-apps card and the Back dialog. Before each test, setUp creates Picasso's content provider.
 * start() resolves the package's launcher intent, checks that it names StartActivity and runs the
 * activity's lifecycle. Tests that need permissions grant them through TestHost before start().
 * Tests that need no network call TestHost.offline() after start(), so only the later click sees
 * it.
 */
package com.telrania.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrania.videoslideshow.activity.ChooseTheme;
import com.telrania.videoslideshow.activity.MainActivity;
import com.telrania.videoslideshow.activity.StartActivity;
import com.telrania.videoslideshow.ads.Addialogshare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Action of the intent that the activity's permission request leaves in the shadow's queue of
     * started activities.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Toast text expected after launch, and after a click, whenever the permissions are missing.
     */
    private static final String PERMISSION_TOAST = "Give storage and audio permission to save file";

    @Before
    public void setUp() {
        TestHost.createProviders();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the views are attached and
     * clickable when this returns.
     */
    private static StartActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telrania.videoslideshow");
        // Fails at once if the manifest's launcher entry names another activity, before any
        // behaviour is checked.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    @Test
    public void launcherEntryOpensHomeWithBothCards() {
        StartActivity activity = start();

        // isShown is true only if the view and every ancestor are visible and the view is attached
        // to a window.
        assertTrue(activity.findViewById(R.id.cv_start).isShown());
        assertTrue(activity.findViewById(R.id.cv_more).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_help).getVisibility());
    }

    @Test
    public void launchRequestsMissingPermissionsOnlyWhenDenied() {
        StartActivity denied = start();
        assertEquals(PERMISSION_TOAST, ShadowToast.getTextOfLatestToast());
        String[] requested = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        // Three permissions are asked for in a single request. The second half shows that once
        // TestHost grants its three, launch neither toasts nor asks.
        assertEquals(3, requested.length);

        // Clears the first launch's toast, so assertNull checks only the second launch.
        ShadowToast.reset();
        TestHost.grantPermissions();
        StartActivity granted = start();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void helpIconOpensHelpDialogThatOkCloses() {
        StartActivity activity = start();
        activity.findViewById(R.id.iv_help).performClick();
        // getLatestDialog returns the dialog shown most recently, here the one opened by the icon.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());

        help.findViewById(R.id.btn_ok).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void startCardShowsAdDialogThenOpensChooseTheme() {
        TestHost.grantPermissions();
        StartActivity activity = start();
        activity.findViewById(R.id.cv_start).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof Addialogshare);

        // Runs the main looper so that callbacks the ad dialog has posted are delivered before the
        // checks.
        TestHost.idle();

        // no ad has loaded, so the dialog closes itself and the themes open
        assertFalse(ad.isShowing());
        assertEquals(ChooseTheme.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startCardOfflineOpensChooseThemeAtOnce() {
        TestHost.grantPermissions();
        StartActivity activity = start();
        // Cutting the network after start means launch ran online and only the click sees no
        // active network.
        TestHost.offline();
        activity.findViewById(R.id.cv_start).performClick();

        assertEquals(ChooseTheme.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Offline, the themes open at once and this toast appears in place of the ad dialog.
        assertEquals("Turn on internet for more features.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startCardWithoutPermissionsAsksAgain() {
        StartActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Taking the launch's permission request off the queue leaves only what the click starts.
        Intent request = shadow.getNextStartedActivity();
        assertEquals(REQUEST_PERMISSIONS, request.getAction());
        // Answers the request as cancelled, so the permissions stay denied when the card is
        // clicked.
        shadow.receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        ShadowToast.reset();
        activity.findViewById(R.id.cv_start).performClick();

        assertEquals(PERMISSION_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // Exactly one new request follows the click and nothing else starts, so ChooseTheme is not
        // opened.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void moreAppsCardOfflineOnlyToasts() {
        TestHost.grantPermissions();
        StartActivity activity = start();
        TestHost.offline();
        activity.findViewById(R.id.cv_more).performClick();

        assertEquals("Turn on Internet for more apps", ShadowToast.getTextOfLatestToast());
        // Null shows the click started no activity while offline.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsCardOpensMoreAppsScreen() {
        StartActivity activity = start();
        activity.findViewById(R.id.cv_more).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backBeforePromotedAppsLoadShowsPlainDialog() {
        // the main looper does not run, so no list reaches the screen before Back
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().start().resume().get();
        // With no list loaded, Back shows the dialog whose layout holds rl_warning.
        activity.onBackPressed();
        Dialog back = ShadowDialog.getLatestDialog();
        assertNotNull(back.findViewById(R.id.rl_warning));

        back.findViewById(R.id.back_cancel).performClick();
        assertFalse(back.isShowing());
        // Cancel only dismisses the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        // A second Back opens a fresh dialog, and its back_ok finishes the activity.
        activity.onBackPressed();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.back_ok)).performClick();
        assertTrue(activity.isFinishing());
    }
}
