/*
 * Home screen with three entry points. The start card opens ChooseTheme, first through an ad
 * dialog when the network is up, and needs runtime permissions on API 23 and above. The more card
 * opens MainActivity only when online, and the help icon shows a dialog. A native ad is loaded
 * into a container, and its load callback hides the splash layout. MoreAppsExit reports a list
 * through getExitMoreApps, and onBackPressed shows the app-grid exit dialog when that list is
 * non-empty or a plain confirm dialog otherwise.
 */
package com.telrania.videoslideshow.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.adapter.RvExitMoreAppsAdapter;
import com.telrania.videoslideshow.ads.Addialogshare;
import com.telrania.videoslideshow.ads.LoadNativeAds;
import com.telrania.videoslideshow.listener.ExitMoreApps;
import com.telrania.videoslideshow.model.AppSettings;
import com.telrania.videoslideshow.utils.MoreAppsExit;
import com.telrania.videoslideshow.utils.MyUtils;
import com.telrania.videoslideshow.utils.RuntimePermissionHelper;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, LoadNativeAds.NativeListener, ExitMoreApps, RvExitMoreAppsAdapter.RvMoreExitAppsClickListener {
    private CardView cvPhotoMovie, cvMoreApps;
    private GridLayoutManager gridLayoutManager;
    private Dialog exitDialog;
    private AppCompatImageView iv_help;
    /**
     * Starts empty in onCreate and is replaced only by getExitMoreApps. Its emptiness decides
     * which exit dialog back press shows.
     */
    private ArrayList<AppSettings> settingsArrayList;
    private MaterialToolbar materialToolbar;
    private RuntimePermissionHelper runtimePermissionHelper;
    private RvExitMoreAppsAdapter exitMoreAppsAdapter;
    private LoadNativeAds loadNativeAds;
    private MyUtils myUtils;
    private RelativeLayout rl_splash;
    private LinearLayout ll_nativeAds;
    private MoreAppsExit loadMoreAppsExit;
    private Addialogshare addialogshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the fullscreen window flag before super.onCreate and setContentView.
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        cvPhotoMovie = findViewById(R.id.cv_start);
        cvMoreApps = findViewById(R.id.cv_more);
        iv_help=findViewById(R.id.iv_help);
        materialToolbar = findViewById(R.id.toolbar);
        rl_splash = findViewById(R.id.rl_splash);
        ll_nativeAds = findViewById(R.id.llad_start);
        setSupportActionBar(materialToolbar);
        myUtils = new MyUtils(this);
        // This activity is passed both as the context and as the ExitMoreApps listener, so any
        // list comes back through getExitMoreApps.
        loadMoreAppsExit = new MoreAppsExit(this, this);

        /*
        Load Native Ad
         */
        loadNativeAds = new LoadNativeAds(this, ll_nativeAds, getString(R.string.admob_main_native_id), this);

        addialogshare=new Addialogshare(this, R.string.admob_create_full);
        addialogshare.setCancelable(false);
        exitDialog = new Dialog(this);

        settingsArrayList = new ArrayList<>();

        /*
        checking permission
         */
        runtimePermissionHelper = RuntimePermissionHelper.getInstance(this);
        // A failed check only shows a toast and asks again; the screen stays usable, and the start
        // card re-checks on each tap.
        if (!runtimePermissionHelper.isAllPermissionAvailable()) {
            Toast.makeText(this, "Give storage and audio permission to save file", Toast.LENGTH_SHORT).show();
            runtimePermissionHelper.setActivity(this);
            runtimePermissionHelper.requestPermissionIfDenied();
        }
        cvPhotoMovie.setOnClickListener(this);
        cvMoreApps.setOnClickListener(this);
        iv_help.setOnClickListener(this);
    }

    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_start) {
            // Below API 23 (M) no runtime check is made, and the else branch goes straight to the
            // ad or ChooseTheme path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (runtimePermissionHelper.isAllPermissionAvailable()) {
                    // ChooseTheme opens only when the ad dialog is dismissed. Because onCreate makes
                    // that dialog non-cancelable, only its own controls close it. Each tap
                    // replaces the previous listener, so only one navigation is registered.
                    addialogshare.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Intent intent = new Intent(StartActivity.this, ChooseTheme.class);
                            startActivity(intent);

                        }
                    });
                    // Offline, ChooseTheme opens at once with no ad dialog. The dismiss listener
                    // set above stays registered for a later show.
                    if (myUtils.isNetworkAvailable())
                        addialogshare.show();
                    else {
                        startActivity(new Intent(this, ChooseTheme.class));
                        Toast.makeText(this, "Turn on internet for more features.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Give storage and audio permission to save file", Toast.LENGTH_SHORT).show();
                    runtimePermissionHelper.setActivity(this);
                    runtimePermissionHelper.requestPermissionIfDenied();
                }
            } else {
                addialogshare.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Intent intent = new Intent(StartActivity.this, ChooseTheme.class);
                        startActivity(intent);
                    }
                });
                if (myUtils.isNetworkAvailable())
                    addialogshare.show();
                else {
                    startActivity(new Intent(this, ChooseTheme.class));
                    Toast.makeText(this, "Turn on internet for more features.", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (view.getId() == R.id.cv_more) {
            // MainActivity opens only when the network check passes; otherwise a long toast
            // appears.
            if (myUtils.isNetworkAvailable())
                startActivity(new Intent(this, MainActivity.class));

            else
                Toast.makeText(this, "Turn on Internet for more apps", Toast.LENGTH_LONG).show();

        }else if(view.getId() == R.id.iv_help){
            openHelpDialog();

        }

    }

    /**
     * Builds a fresh help dialog on each tap; its OK button dismisses it.
     */
    private void openHelpDialog() {
        Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.helpdialog);
        Button btn_ok=dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onNativeAdLoaded() {
        rl_splash.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Whenever settingsArrayList is non-empty, exitMoreAppsAdapter has been built, because
     * getExitMoreApps creates it under the same condition. For example, a list of five apps gives
     * a three-column grid of two rows.
     */
    @Override
    public void onBackPressed() {
        if (!settingsArrayList.isEmpty()) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_exit);
            final RecyclerView rvMoreApps = dialog.findViewById(R.id.rvExit);
            Button bt_ok = dialog.findViewById(R.id.bt_ok);
            Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
            gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
            rvMoreApps.setLayoutManager(gridLayoutManager);
            rvMoreApps.setAdapter(exitMoreAppsAdapter);

            // OK closes the dialog and finishes this activity; cancel only closes the dialog.
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    finish();
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });
            dialog.show();
        }else {
            // With no app list, a plain confirm dialog is shown instead, and its OK finishes the
            // activity.
            Dialog dialog=new Dialog(this);
            dialog.setContentView(R.layout.back_dialog);
            TextView ok,cancel;
            ok=dialog.findViewById(R.id.back_ok);
            cancel=dialog.findViewById(R.id.back_cancel);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()){
                        dialog.cancel();
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * Replaces the stored list. The adapter is rebuilt only for a non-empty list; an empty one
     * leaves any older adapter in place, but back press then takes the plain confirm branch.
     */
    @Override
    public void getExitMoreApps(ArrayList<AppSettings> settingsArrayList) {
        this.settingsArrayList = settingsArrayList;
        if (!settingsArrayList.isEmpty())
            exitMoreAppsAdapter = new RvExitMoreAppsAdapter(this, settingsArrayList, this);
    }

    /**
     * Opens the item's URL with ACTION_VIEW; when no app can handle it, a toast replaces the
     * crash.
     */
    @Override
    public void onItemClick(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, "Unable to find play store app", Toast.LENGTH_SHORT).show();
        }
    }
}
