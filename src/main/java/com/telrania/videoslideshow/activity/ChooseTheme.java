/*
 * Screen where the user picks a slideshow theme, either one of thirteen bundled backgrounds or an
 * online template loaded through ChooseThemePresenter. Category JSON comes back to
 * onLoadedThemeCategories, where Gson maps it onto a ThemeCategory that feeds a horizontal tab
 * strip and a vertical category list. Picking a tab above position 1 asks the presenter for that
 * package's themes, which are shown in a two-column grid. Picking an online theme saves its text
 * settings in fields, UnzipManager extracts the file, and unzipCompleted opens EditThemeImage for
 * a result. A result code of 101 carrying an image path forwards the path, text repeat and colour
 * to DemoActivity and closes this screen.
 */
package com.telrania.videoslideshow.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.DemoActivity;
import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.adapter.ChooseThemeLowerRVApdapter;
import com.telrania.videoslideshow.adapter.ChooseThemeUpperTabAdapter;
import com.telrania.videoslideshow.adapter.LocalThemeAdapter;
import com.telrania.videoslideshow.adapter.ThemeTabAdapter;
import com.telrania.videoslideshow.listener.OnClickUpperTabListener;
import com.telrania.videoslideshow.listener.OnLoadUpperTabData;
import com.telrania.videoslideshow.listener.OnTrendyItemListener;
import com.telrania.videoslideshow.listener.ThemeSelect;
import com.telrania.videoslideshow.listener.UnzipCompletedListener;
import com.telrania.videoslideshow.model.Theme;
import com.telrania.videoslideshow.model.ThemeCategory;
import com.telrania.videoslideshow.presenter.ChooseThemePresenter;
import com.telrania.videoslideshow.utils.MyUtils;
import com.telrania.videoslideshow.utils.UnzipManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseTheme extends AppCompatActivity implements ChooseThemePresenter.onLoadThemeCategories, OnLoadUpperTabData, OnTrendyItemListener, UnzipCompletedListener, OnClickUpperTabListener, ThemeSelect, LocalThemeAdapter.OnLocalThemeClick, ChooseThemeLowerRVApdapter.OnClickSeeAll {
    private AppCompatImageView backButton;
    private RecyclerView recyclerViewUpper;
    private RecyclerView recyclerViewCategories;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private ProgressDialog progressDialogUpperTab;
    private ProgressDialog progressDialogThemes;
    /**
     * Incremented on each unzipCompleted callback and never reset by any method here.
     */
    private int count = 0;
    /**
     * Absolute paths of extracted archives for the current pick, cleared at the start of each
     * online theme click.
     */
    private ArrayList<String> filePaths;
    private String themeImagePath = "";
    /**
     * Number of text repeats, sent to DemoActivity as TEXTREPEAT; it comes from the template, or
     * from setCount for bundled backgrounds.
     */
    private int text_repeat = 2;
    /**
     * Stays empty until an online theme is clicked; a bundled background click forwards whatever
     * colour the last online pick left here.
     */
    private String textColor = "";
    private RelativeLayout relativeLayout;
    private RelativeLayout relativeLayoutLocalTheme;
    private RecyclerView recyclerViewLocalTheme;
    /**
     * Set true when a bundled background is picked, and back to false when an online template is.
     */
    public static boolean LOCAL_THEME;
    private ChooseThemePresenter chooseThemePresenter;
    private ChooseThemeUpperTabAdapter chooseThemeUpperTabAdapter;
    /**
     * Template image and font file names, joined to the asset folder path when the EditThemeImage
     * extras are built.
     */
    private String imageName = "";
    private String fontFileName = "";
    /**
     * Registered in init as the unzip callback target, while extraction itself is started through
     * the static UnzipManager.startUnzipping.
     */
    private UnzipManager unzipManager = new UnzipManager();
    /**
     * Thirteen bundled backgrounds indexed by the position LocalThemeAdapter reports;
     * onLocalThemeClick and setCount both expect positions 0 to 12.
     */
    private int[] local_theme_images = {
            R.drawable.bg01,
            R.drawable.bg02,
            R.drawable.bg03,
            R.drawable.bg04,
            R.drawable.bg05,
            R.drawable.bg06,
            R.drawable.bg07,
            R.drawable.bg08,
            R.drawable.bg09,
            R.drawable.bg10,
            R.drawable.bg11,
            R.drawable.bg12,
            R.drawable.bg13,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before setContentView so the window is fullscreen from its first layout.
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);


        init();
    }

    private void init() {
        // Three separate non-cancelable dialogs cover unzipping, tab loads and the first category
        // load, so each flow closes only its own.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        progressDialogUpperTab = new ProgressDialog(this);
        progressDialogUpperTab.setCancelable(false);

        progressDialogThemes = new ProgressDialog(this);
        progressDialogThemes.setCancelable(false);

        MyUtils myUtils = new MyUtils(this);
        // The category dialog is shown only when a network is available, and
        // onLoadedThemeCategories dismisses it.
        if (myUtils.isNetworkAvailable()){
            progressDialogThemes.setTitle("Wait");
            progressDialogThemes.setMessage("Loading themes...");
            progressDialogThemes.show();
        }

        filePaths = new ArrayList<>();

        unzipManager.setUnzipCallBack(this);
        // The activity fills all three constructor arguments.
        chooseThemePresenter = new ChooseThemePresenter(this, this, this);
        recyclerViewUpper = findViewById(R.id.recyclerView_category);
        recyclerViewCategories = findViewById(R.id.recyclerView_theme_categories);
        recyclerView = findViewById(R.id.recyclerView_themes);
        relativeLayout = findViewById(R.id.rl_full);
        relativeLayoutLocalTheme = findViewById(R.id.rl_local_full);
        recyclerViewLocalTheme = findViewById(R.id.recyclerView_local_themes);
        backButton = findViewById(R.id.btn_back_from_theme);

        LinearLayoutManager linearLayoutManagerUpper = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewUpper.setLayoutManager(linearLayoutManagerUpper);

        LinearLayoutManager linearLayoutManagerCategories = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewCategories.setLayoutManager(linearLayoutManagerCategories);


        // Both theme grids use two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 2);
        recyclerViewLocalTheme.setLayoutManager(gridLayoutManager1);

        LocalThemeAdapter localThemeAdapter = new LocalThemeAdapter(this, this);
        recyclerViewLocalTheme.setAdapter(localThemeAdapter);

        // Starts on the bundled-background panel with the online panel hidden, the same state tab
        // 0 gives in onClickUpperTab.
        if (relativeLayoutLocalTheme.getVisibility() == View.GONE) {
            relativeLayoutLocalTheme.setVisibility(View.VISIBLE);
        }
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout .setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTheme.this.finish();
            }
        });
    }

    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onLoadedThemeCategories(JSONObject themeCat) {
        if (progressDialogThemes.isShowing()) {
            progressDialogThemes.dismiss();
        }
        Gson gson = new Gson();


        // The JSONObject is turned back into its string form so Gson can map it onto
        // ThemeCategory.
        ThemeCategory themeCategory = gson.fromJson(String.valueOf(themeCat), ThemeCategory.class);

        // Kept in a field because onClickSeeAll later calls makeChangeTab on it; both adapters get
        // this activity as their listener.
        chooseThemeUpperTabAdapter = new ChooseThemeUpperTabAdapter(this, themeCategory, this);
        ChooseThemeLowerRVApdapter chooseThemeLowerRVApdapter = new ChooseThemeLowerRVApdapter(this, themeCategory, this, this);

        recyclerViewUpper.setAdapter(chooseThemeUpperTabAdapter);
        recyclerViewCategories.setAdapter(chooseThemeLowerRVApdapter);

        // Two delayed scrolls run the tab strip out and back: after 2 s it goes to the index equal
        // to the first package's template count, and after 4 s back to 0. For example, 6 templates
        // scroll to item 6, then item 0. This needs at least one package in the data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerViewUpper.smoothScrollToPosition(themeCategory.getPackages().get(0).getTemplates().size());
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerViewUpper.smoothScrollToPosition(0);
            }
        }, 4000);
    }

    /**
     * Shows the unzip dialog, empties filePaths, clears LOCAL_THEME and saves the template's text
     * repeat, colour, image and font names before starting extraction of fileName. textRepeat is
     * unboxed into an int, so it must not be null. A null textColor becomes #000000.
     */
    @Override
    public void clickOnTrendyTheme(int position, String fileName, String folderName, Integer textRepeat, String textColor, String imagePath, String fontFilePath) {
        progressDialog.setTitle("Unzipping data");
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        filePaths.clear();
        LOCAL_THEME = false;
        text_repeat = textRepeat;
        if (textColor != null) {
            this.textColor = textColor;
        } else {
            this.textColor = "#000000";
        }
        imageName = imagePath;
        fontFileName = fontFilePath;
        makeAppFolderInStorage(fileName);

    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing before the activity is torn down, so no dialog window
        // outlives it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialogUpperTab.isShowing()) {
            progressDialogUpperTab.dismiss();
        }
        if (progressDialogThemes.isShowing()) {
            progressDialogThemes.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 101 with a non-empty IMAGEPATH; any other result, or a missing
        // or empty path, leaves the user on this screen.
        if (resultCode == 101) {
            if (data != null) {
                themeImagePath = data.getStringExtra("IMAGEPATH");
                if (themeImagePath != null) {
                    if (!themeImagePath.isEmpty()) {
                        // Hands the edited image path, the saved text repeat and the colour to
                        // DemoActivity, then finishes so that back does not return here.
                        Intent intent = new Intent(ChooseTheme.this, DemoActivity.class);
                        intent.putExtra("THEMEMAGEPATH", themeImagePath);
                        intent.putExtra("TEXTREPEAT", text_repeat);
                        intent.putExtra("TEXTCOLOR", textColor);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Makes sure VideoMagic/.server/asset exists under the files dir, with an asset folder inside
     * it, then asks UnzipManager to extract fileName. If the outer folder still cannot be created,
     * a toast is shown and nothing is extracted.
     */
    private void makeAppFolderInStorage(String fileName) {
        File externalFile = new File(getFilesDir(), "VideoMagic/.server/asset/");
        if (!externalFile.exists()) {
            // mkdir creates only the last level, so it fails when parents are missing and the
            // mkdirs call below builds the whole chain.
            externalFile.mkdir();
        }
        if (!externalFile.exists()) {
            try {
                externalFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if (externalFile.exists()) {
            try {
                File file = new File(externalFile.getAbsolutePath(), "asset");
                if (!file.exists()) {
                    // A failed mkdirs is only logged, and the exists check below then skips
                    // unzipping.
                    if (!file.mkdirs()) {
                        Log.i("TAG", "Can't create directory to save the image");
                    }
                }
                if (file.exists()) {
                    UnzipManager.startUnzipping(this, 1, fileName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Don't have permssion", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Each extracted archive reports here and its path is collected. The dialog closes and
     * EditThemeImage opens only once UnzipManager.isDownloadInProgress is false. Image and font
     * paths join the outer asset folder with the names saved at click time; for example, imageName
     * bg.png gives files/VideoMagic/.server/asset/bg.png.
     */
    @Override
    public void unzipCompleted(File extractedPath) {
        File externalFile = new File(getFilesDir(), "VideoMagic/.server/asset/");
        count++;
        filePaths.add(extractedPath.getAbsolutePath());
        if (!UnzipManager.isDownloadInProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(this, EditThemeImage.class);
            intent.putExtra("IMAGEPATH", externalFile.getAbsolutePath() + "/" + imageName);
            intent.putExtra("TEXTSTYLEPATH", externalFile.getAbsolutePath() + "/" + fontFileName);
            intent.putExtra("TEXTCOLOR", textColor);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Tab 0 shows the bundled panel and tab 1 hides both panels; for both, the dialog just shown
     * is closed at once. Tabs above 1 hide the bundled panel and ask the presenter for the
     * package, and onLoadCompleteUpperTabData closes the dialog. tabPosition is unboxed, so it
     * must not be null.
     */
    @Override
    public void onClickUpperTab(Integer tabPosition, int packageId) {
        progressDialogUpperTab.setTitle("Wait");
        progressDialogUpperTab.setMessage("Loading themes...");
        progressDialogUpperTab.show();
        if (tabPosition == 0) {
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                relativeLayout.setVisibility(View.GONE);
            }
            if (relativeLayoutLocalTheme.getVisibility() == View.GONE) {
                relativeLayoutLocalTheme.setVisibility(View.VISIBLE);
            }
            if ( progressDialogUpperTab.isShowing()){
                progressDialogUpperTab.cancel();
            }
        }

        if (tabPosition == 1) {
            if (relativeLayoutLocalTheme.getVisibility() == View.VISIBLE) {
                relativeLayoutLocalTheme.setVisibility(View.GONE);
            }
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                relativeLayout .setVisibility(View.GONE);
            }
            if (progressDialogUpperTab.isShowing()){
                progressDialogUpperTab.cancel();
            }

        }

        if (tabPosition > 1) {
            if (relativeLayoutLocalTheme.getVisibility() == View.VISIBLE) {
                relativeLayoutLocalTheme.setVisibility(View.GONE);
            }
            chooseThemePresenter.loadThemeUpperCategory(packageId, tabPosition);
        }
    }

    /**
     * Shows the online panel, parses the package JSON into a Theme, binds a new ThemeTabAdapter to
     * the grid and closes the tab dialog.
     */
    @Override
    public void onLoadCompleteUpperTabData(JSONObject json, int tabPosition) {
        if (relativeLayout.getVisibility() == View.GONE) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
        Log.d("LOADEDDATA", json.toString());
        Gson gson = new Gson();
        Theme theme = gson.fromJson(String.valueOf(json), Theme.class);

        ThemeTabAdapter themeTabAdapter = new ThemeTabAdapter(this, theme, this);
        recyclerView.setAdapter(themeTabAdapter);
        if (progressDialogUpperTab.isShowing()){
            progressDialogUpperTab.cancel();
        }
    }

    /**
     * Same steps as clickOnTrendyTheme, except textColor is stored as given, with no black
     * fallback when it is null.
     */
    @Override
    public void clickOnTheme(int position, String fileName, String folderName, Integer textRepeat, String textColor, String imagePath, String fontFilePath) {
        progressDialog.setTitle("Unzipping data");
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        filePaths.clear();
        LOCAL_THEME = false;
        text_repeat = textRepeat;
        this.textColor = textColor;
        imageName = imagePath;
        fontFileName = fontFilePath;
        makeAppFolderInStorage(fileName);
    }

    /**
     * Opens EditThemeImage for a bundled background. The IMAGEPATH extra carries the int position
     * rather than a path, LOCAL_THEME is set true and setCount picks the text repeat. position
     * must be 0 to 12, since the array read comes before the try block.
     */
    @Override
    public void onLocalThemeClick(int position) {
        Uri imageUri = Uri.parse("android.resource://your_packagename/" + local_theme_images[position]);
        if (imageUri != null) {
            try {
                String filePath = imageUri.getPath();
                File imageFile = new File(filePath);

                LOCAL_THEME = true;
                Intent intent = new Intent(ChooseTheme.this, EditThemeImage.class);
                intent.putExtra("IMAGEPATH", position);
                intent.putExtra("TEXTCOLOR", textColor);
                setCount(position);
                startActivityForResult(intent, 101);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Moves from a category's see-all to its tab: hides both panels, shows the tab dialog, marks
     * the tab through makeChangeTab, scrolls the strip to tabPosition + 2 and loads the package.
     * onLoadCompleteUpperTabData closes the dialog. This needs onLoadedThemeCategories to have run
     * first, since the tab adapter is created there.
     */
    @Override
    public void onClickSeeAll(int tabPosition, int packageId) {
        if (relativeLayoutLocalTheme.getVisibility() == View.VISIBLE) {
            relativeLayoutLocalTheme.setVisibility(View.GONE);
        }
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout .setVisibility(View.GONE);
        }
        progressDialogUpperTab.show();
        chooseThemeUpperTabAdapter.makeChangeTab(tabPosition);
        recyclerViewUpper.scrollToPosition(tabPosition + 2);
        chooseThemePresenter.loadThemeUpperCategory(packageId, tabPosition);
    }
    /**
     * Text repeat for bundled backgrounds cycles 2, 3, 4 with position modulo 3; for example,
     * position 7 gives 7 mod 3 = 1, so 3. A position outside 0 to 12 keeps the previous value.
     */
    private void setCount(int position){
        switch (position){
            case 0:
                text_repeat = 2;
                break;
            case 1:
                text_repeat = 3;
                break;
            case 2:
                text_repeat = 4;
                break;
            case 3:
                text_repeat = 2;
                break;
            case 4:
                text_repeat = 3;
                break;
            case 5:
                text_repeat = 4;
                break;
            case 6:
                text_repeat = 2;
                break;
            case 7:
                text_repeat = 3;
                break;
            case 8:
                text_repeat = 4;
                break;
            case 9:
                text_repeat = 2;
                break;
            case 10:
                text_repeat = 3;
                break;
            case 11:
                text_repeat = 4;
                break;
            case 12:
                text_repeat = 2;
                break;
        }
    }
}
