/*
 * Runs screens whose lists come from the backend and checks what they show and start. The exit
 * dialog, More Apps and final screens list the same two promoted apps and open their store pages,
 * and empty or broken answers leave those lists without adapters. The theme chooser builds tabs,
 * package rows and grids, then downloads and unzips a template that the edit screen must show with
 * its image, font and colour. Network work is asynchronous, so each check polls with
 * TestHost.waitFor up to TIMEOUT before reading views.
 */
package com.telrania.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.activity.ChooseTheme;
import com.telrania.videoslideshow.activity.EditThemeImage;
import com.telrania.videoslideshow.activity.FinalActivity;
import com.telrania.videoslideshow.activity.MainActivity;
import com.telrania.videoslideshow.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The jobs that load their lists from the backend (bash server/backend.sh start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineJobsTest {

    /**
     * 30 seconds per wait, allowing for network round trips and unzipping.
     */
    private static final long TIMEOUT = 30000;
    /**
     * Names the backend is expected to return, in list order.
     */
    private static final List<String> OTHER_APPS = Arrays.asList("Photo Collage", "Music Player");
    /**
     * Store details page prefix; the app id is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        TestHost.createProviders();
        TestHost.initNativeGraphics();
        // Permissions are granted before any screen starts.
        TestHost.grantPermissions();
    }

    private static List<String> names(RecyclerView list) {
        TestHost.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are read, so every expected app must fit on screen; idle
            // first lets layout finish.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_exit)).getText().toString());
        }
        return names;
    }

    private static RecyclerView loaded(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // An adapter is attached only once the list data has arrived, so its presence marks the
        // load as done.
        TestHost.waitFor("list " + activity.getResources().getResourceEntryName(id), TIMEOUT, () -> list.getAdapter() != null);
        TestHost.idle();
        return list;
    }

    @Test
    public void homeBackListsPromotedAppsAndOpensTheirStorePage() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog[] exit = new Dialog[1];
        // Back is pressed again and again until the exit dialog holds the app list; each earlier
        // dialog without it is dismissed so dialogs do not pile up.
        TestHost.waitFor("the exit list", TIMEOUT, () -> {
            activity.onBackPressed();
            exit[0] = ShadowDialog.getLatestDialog();
            if (exit[0].findViewById(R.id.rvExit) == null) {
                exit[0].dismiss();
                return false;
            }
            return true;
        });
        RecyclerView apps = exit[0].findViewById(R.id.rvExit);
        assertEquals(OTHER_APPS, names(apps));

        // Tapping the first app's icon must open that app's store page.
        apps.getChildAt(0).findViewById(R.id.iv_exit).performClick();
        assertEquals(STORE + "com.telrania.photocollage", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsScreenListsOtherApps() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(OTHER_APPS, names(loaded(activity, R.id.rv_banner)));
    }

    @Test
    public void moreAppsScreenTickerShowsPromotedAppAndOpensIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView promo = activity.findViewById(R.id.promoAdsText);
        TestHost.waitFor("the promoted app", TIMEOUT, () -> promo.getText().length() > 0);
        String shown = promo.getText().toString();
        assertTrue(OTHER_APPS.contains(shown));

        activity.findViewById(R.id.el_ad).performClick();
        // The ticker may show either app, so the expected id follows the name shown.
        String appId = shown.equals("Photo Collage") ? "com.telrania.photocollage" : "com.telrania.musicplayer";
        assertEquals(STORE + appId, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void finalScreenListsOtherApps() throws Exception {
        // An empty VIDEO_URI is the only extra; just the promoted list is checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalActivity.class).putExtra("VIDEO_URI", "");
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
        assertEquals(OTHER_APPS, names(loaded(activity, R.id.rv_banner)));
    }

    /** No AppXML row, or a row without its file: the screens stay up and list nothing. */
    @Test
    public void moreAppsListsWithoutRowOrFileShowNothing() throws Exception {
        // Two backend answers: an empty result list, and one row whose file is absent.
        String[] answers = {"{\"results\":[]}", "{\"results\":[{\"objectId\":\"noFile\",\"jsonChangeTag\":\"1\"}]}"};
        try {
            for (String answer : answers) {
                // parseAnswers makes the backend give this answer and returns a counter of the
                // requests it serves.
                AtomicInteger requests = TestHost.parseAnswers(answer);
                StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalActivity.class).putExtra("VIDEO_URI", "");
                FinalActivity finalScreen = Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
                // one query from the home screen, two from More Apps, one from the final screen
                TestHost.waitFor("the queries", TIMEOUT, () -> requests.get() == 4);
                // After all four queries, one more second lets their replies reach the screens
                // before the lists are checked.
                TestHost.settle(1000);

                assertNull(((RecyclerView) main.findViewById(R.id.rv_banner)).getAdapter());
                assertNull(((RecyclerView) finalScreen.findViewById(R.id.rv_banner)).getAdapter());
                // Back on the home screen must still give the plain exit dialog with its OK
                // button.
                start.onBackPressed();
                assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.back_ok));
            }
        } finally {
            // Passing null returns the backend to its normal answers for the other tests.
            TestHost.parseAnswers(null);
        }
    }

    private static ChooseTheme chooseTheme() throws InterruptedException {
        ChooseTheme activity = Robolectric.buildActivity(ChooseTheme.class).setup().get();
        // Returns only after the package rows have loaded, so callers can tap tabs and rows right
        // away.
        loaded(activity, R.id.recyclerView_theme_categories);
        return activity;
    }

    @Test
    public void chooseThemeShowsTabsAndARowPerPackage() throws Exception {
        ChooseTheme activity = chooseTheme();
        RecyclerView tabs = activity.findViewById(R.id.recyclerView_category);
        List<String> tabNames = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabNames.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // A bundled Local tab first, then one tab per online package.
        assertEquals(Arrays.asList("Local", "Trendy", "Birthday", "Love"), tabNames);

        // The Trendy tab shows every package as a row: two here, with Love second.
        tabs.getChildAt(1).performClick();
        RecyclerView rows = activity.findViewById(R.id.recyclerView_theme_categories);
        assertTrue(rows.isShown());
        assertEquals(2, rows.getChildCount());
        assertEquals("Love", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_categoryName)).getText().toString());
    }

    @Test
    public void packageTabAndSeeAllLoadThatPackagesGrid() throws Exception {
        ChooseTheme activity = chooseTheme();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_themes);

        ((RecyclerView) activity.findViewById(R.id.recyclerView_category)).getChildAt(2).performClick();
        // Tapping the Birthday tab fills the grid with that package's two templates.
        TestHost.waitFor("Birthday's grid", TIMEOUT, () -> grid.getAdapter() != null);
        assertTrue(grid.isShown());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Kept to detect the switch, since See All on the Love row must put a new adapter on the
        // same grid.
        RecyclerView.Adapter<?> birthday = grid.getAdapter();
        ((RecyclerView) activity.findViewById(R.id.recyclerView_theme_categories)).getChildAt(1)
                .findViewById(R.id.tv_categorySeeAll).performClick();
        TestHost.waitFor("Love's grid", TIMEOUT, () -> grid.getAdapter() != birthday);
        TestHost.idle();
        // The first Love template is stored as tpl3.
        grid.getChildAt(0).findViewById(R.id.iv_theme).performClick();
        assertTemplateOpens(activity, 3);
    }

    @Test
    public void onlineTemplateAfterBundledPickOpensDownloadedImage() throws Exception {
        ChooseTheme activity = chooseTheme();
        ((RecyclerView) activity.findViewById(R.id.recyclerView_local_themes)).getChildAt(0).findViewById(R.id.iv_theme).performClick();
        // Picking a bundled theme first launches the editor; that launch is dropped so only the
        // online pick is checked.
        shadowOf(activity).getNextStartedActivity();

        ((RecyclerView) activity.findViewById(R.id.recyclerView_category)).getChildAt(1).performClick();
        // Row 0 under Trendy is Birthday; its second template is stored as tpl2.
        RecyclerView birthday = ((RecyclerView) activity.findViewById(R.id.recyclerView_theme_categories))
                .getChildAt(0).findViewById(R.id.rv_trendyCategory_item);
        birthday.getChildAt(1).findViewById(R.id.iv_theme).performClick();
        assertTemplateOpens(activity, 2);
    }

    /** The template's zip is downloaded and the Edit screen shows its image, font and colour. */
    private static void assertTemplateOpens(ChooseTheme activity, int template) throws Exception {
        Intent[] edit = new Intent[1];
        // The template is downloaded and unzipped before the editor starts, so launches are polled
        // and the first one found is kept.
        TestHost.waitFor("the unzipped template", TIMEOUT, () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                edit[0] = next;
            }
            return edit[0] != null;
        });
        assertEquals(EditThemeImage.class.getName(), edit[0].getComponent().getClassName());
        // Unzipped templates land in VideoMagic/.server/asset in the app's files directory as
        // tplN.png and tplN.ttf.
        File asset = new File(activity.getFilesDir(), "VideoMagic/.server/asset");
        File image = new File(asset, "tpl" + template + ".png");
        File font = new File(asset, "tpl" + template + ".ttf");
        assertTrue(image.isFile() && font.isFile());

        // The editor is built from the same intent the chooser sent.
        EditThemeImage editThemeImage = Robolectric.buildActivity(EditThemeImage.class, edit[0]).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editThemeImage.findViewById(R.id.iv_themeOrignal)).getDrawable()).getBitmap();
        Bitmap expected = android.graphics.BitmapFactory.decodeFile(image.getPath());
        // One pixel of the shown bitmap must match the unzipped image.
        assertEquals(expected.getPixel(1, 1), shown.getPixel(1, 1));
        EditText text = editThemeImage.findViewById(R.id.et_mainText);
        assertEquals(Color.parseColor(edit[0].getStringExtra("TEXTCOLOR")), text.getCurrentTextColor());
        // A copy of the paint with the template's typeface must give the same text width within
        // 0.01, showing the edit text uses that font.
        Paint withFont = new Paint(text.getPaint());
        withFont.setTypeface(Typeface.createFromFile(font));
        assertEquals(withFont.measureText("Happy Birthday"), text.getPaint().measureText("Happy Birthday"), 0.01f);
        // The editing container must be visible.
        assertTrue(editThemeImage.findViewById(R.id.rl_container).getVisibility() == View.VISIBLE);
    }
}
