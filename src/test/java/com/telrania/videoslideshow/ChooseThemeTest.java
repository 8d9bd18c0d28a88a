/*
 * Robolectric tests, run with native graphics so bitmaps and fonts are decoded and measured for
 * real, that drive the theme flow from ChooseTheme through EditThemeImage to DemoActivity, plus
 * the template unzip. A test taps a bundled thumbnail with tapBundled, captures the intent
 * ChooseTheme starts for a result, and builds EditThemeImage from it with edit. Results travel
 * back through Robolectric shadows, not a real activity stack. setUp runs the TestHost steps
 * before ChooseTheme is built, and TestHost.idle follows each step whose effects are read next.
 */
package com.telrania.videoslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.activity.ChooseTheme;
import com.telrania.videoslideshow.activity.EditThemeImage;
import com.telrania.videoslideshow.activity.StartActivity;
import com.telrania.videoslideshow.utils.UnzipManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseThemeTest {

    private ChooseTheme chooseTheme;

    @Before
    public void setUp() throws Exception {
        TestHost.createProviders();
        TestHost.initNativeGraphics();
        TestHost.offline();
        // setup() takes the activity through create, start and resume, so its lists are laid out
        // before a test taps them.
        chooseTheme = Robolectric.buildActivity(ChooseTheme.class).setup().get();
        TestHost.idle();
    }

    private Intent tapBundled(int position) {
        RecyclerView themes = chooseTheme.findViewById(R.id.recyclerView_local_themes);
        // RecyclerView binds only visible positions, so scrolling first makes
        // findViewHolderForAdapterPosition return a holder rather than null.
        themes.scrollToPosition(position);
        TestHost.idle();
        themes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_theme).performClick();
        // The tap must start EditThemeImage for a result; that intent is returned so a test can
        // build the edit screen and later hand its result back to ChooseTheme.
        Intent edit = shadowOf(chooseTheme).getNextStartedActivityForResult().intent;
        assertEquals(EditThemeImage.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    private static EditThemeImage edit(Intent intent) {
        EditThemeImage editThemeImage = Robolectric.buildActivity(EditThemeImage.class, intent).setup().get();
        TestHost.idle();
        return editThemeImage;
    }

    @Test
    public void bundledThumbnailOpensEditScreenWithItsBackgroundColourAndFont() {
        EditThemeImage editThemeImage = edit(tapBundled(4));

        Bitmap shown = ((BitmapDrawable) ((ImageView) editThemeImage.findViewById(R.id.iv_themeOrignal)).getDrawable()).getBitmap();
        Bitmap bg05 = BitmapFactory.decodeResource(editThemeImage.getResources(), R.drawable.bg05);
        // The background is identified by one pixel of the decoded bg05 resource.
        assertEquals(bg05.getPixel(1, 1), shown.getPixel(1, 1));
        EditText text = editThemeImage.findViewById(R.id.et_mainText);
        // Position 4 of the bundled list must pair with entry 4 of local_theme_color.
        assertEquals(editThemeImage.getResources().getIntArray(R.array.local_theme_color)[4], text.getCurrentTextColor());
        Paint th05 = new Paint(text.getPaint());
        th05.setTypeface(Typeface.createFromAsset(editThemeImage.getAssets(), "th05.TTF"));
        Paint plain = new Paint(text.getPaint());
        plain.setTypeface(Typeface.DEFAULT);
        String sample = "Happy Birthday";
        // Fonts are compared by the width they give a sample string, measured with copies of the
        // EditText's own paint so size and other settings match.
        assertEquals(th05.measureText(sample), text.getPaint().measureText(sample), 0.01f);
        // Shows that th05 and the default font measure differently, so the assertion before it
        // could not pass with the default font.
        assertTrue(Math.abs(plain.measureText(sample) - text.getPaint().measureText(sample)) > 0.01f);
    }

    @Test
    public void sizeButtonsStayWithinLimitsAndSwatchColoursText() {
        EditThemeImage editThemeImage = edit(tapBundled(0));
        TextView size = editThemeImage.findViewById(R.id.tv_textSize);
        EditText text = editThemeImage.findViewById(R.id.et_mainText);

        for (int i = 0; i < 9; i++) {
            editThemeImage.findViewById(R.id.iv_increaseSize).performClick();
        }
        // After nine taps the size is held at 24 and the maximum toast has been shown.
        assertEquals("24", size.getText().toString());
        assertEquals("Maximum size", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 20; i++) {
            editThemeImage.findViewById(R.id.iv_decreaseSize).performClick();
        }
        assertEquals("5", size.getText().toString());
        // Text size in pixels equals 5 × scaledDensity, so the shown number is applied in sp.
        assertEquals(5 * editThemeImage.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        assertEquals("Minimum size", ShadowToast.getTextOfLatestToast());

        RecyclerView swatches = editThemeImage.findViewById(R.id.rv_textColor);
        // Swatch position 2 must colour the text with entry 2 of the rainbow array.
        swatches.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cv_color).performClick();
        assertEquals(editThemeImage.getResources().getIntArray(R.array.rainbow)[2], text.getCurrentTextColor());
    }

    @Test
    public void tickSavesTitleImageAndChooseThemeOpensSlideshow() throws Exception {
        Intent editIntent = tapBundled(1);
        EditThemeImage editThemeImage = edit(editIntent);
        ((EditText) editThemeImage.findViewById(R.id.et_mainText)).setText("Holidays");

        editThemeImage.findViewById(R.id.iv_finish).performClick();
        // Waits up to 10000 ms for EditThemeImage to finish instead of checking right after the
        // click.
        TestHost.waitFor("the saved image", 10000, editThemeImage::isFinishing);

        // The result code asserted here is the one handed back to ChooseTheme below.
        assertEquals(101, shadowOf(editThemeImage).getResultCode());
        Intent result = shadowOf(editThemeImage).getResultIntent();
        String imagePath = result.getStringExtra("IMAGEPATH");
        Bitmap saved = BitmapFactory.decodeFile(imagePath);
        assertTrue(saved.getWidth() > 0);
        // The image must be saved under the app's private files directory.
        assertTrue(new File(imagePath).getParentFile().getPath().startsWith(editThemeImage.getFilesDir().getPath()));

        // The same intent is passed back so Robolectric matches the result to the request
        // ChooseTheme made.
        shadowOf(chooseTheme).receiveResult(editIntent, 101, result);
        Intent slideshow = shadowOf(chooseTheme).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(imagePath, slideshow.getStringExtra("THEMEMAGEPATH"));
        // getIntExtra defaults to 0 here, so reading 3 shows ChooseTheme set TEXTREPEAT itself.
        assertEquals(3, slideshow.getIntExtra("TEXTREPEAT", 0));
        assertTrue(slideshow.hasExtra("TEXTCOLOR"));
        // ChooseTheme closes itself after launching the slideshow.
        assertTrue(chooseTheme.isFinishing());
    }

    @Test
    public void editBackDialogOkOpensHome() {
        EditThemeImage editThemeImage = edit(tapBundled(0));
        editThemeImage.onBackPressed();
        Dialog back = ShadowDialog.getLatestDialog();
        // Cancel must only hide the dialog.
        back.findViewById(R.id.back_cancel).performClick();
        assertFalse(back.isShowing());

        editThemeImage.onBackPressed();
        // A second back press shows a new dialog; OK must open StartActivity and finish the edit
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_ok).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(editThemeImage).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editThemeImage.isFinishing());
    }

    @Test
    public void templateZipWithFolderEntryUnzipsIntoThatFolder() throws Exception {
        File zip = new File(chooseTheme.getCacheDir(), "template.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A folder entry comes before the file inside it, so unzipping must handle a directory
            // entry.
            out.putNextEntry(new ZipEntry("asset/"));
            out.putNextEntry(new ZipEntry("asset/title.ttf"));
            // putNextEntry closes the previous entry, and closing the stream finishes the archive.
            out.write("font".getBytes(StandardCharsets.UTF_8));
        }
        CountDownLatch unzipped = new CountDownLatch(1);
        new UnzipManager().setUnzipCallBack(file -> {
            // The latch opens only on a callback made once isDownloadInProgress is false, so an
            // earlier callback does not end the wait.
            if (!UnzipManager.isDownloadInProgress) {
                unzipped.countDown();
            }
        });

        UnzipManager.startUnzipping(chooseTheme, 1, zip.toURI().toString());

        // Fails if that callback does not come within 10 seconds.
        assertTrue(unzipped.await(10, TimeUnit.SECONDS));
        // The entry's path inside the zip is recreated under filesDir/VideoMagic/.server.
        File font = new File(chooseTheme.getFilesDir(), "VideoMagic/.server/asset/title.ttf");
        assertEquals("font", new String(Files.readAllBytes(font.toPath()), StandardCharsets.UTF_8));
    }
}
