/*
 * Shows a full-screen Google Mobile Ads interstitial wrapped in a dialog, using an ad unit id
 * taken from a string resource. The constructor starts loading the ad and attaches a listener.
 * When the dialog is attached to a window it shows the ad only if loading has already finished,
 * and otherwise dismisses itself at once. Closing the ad also dismisses the dialog, so the dialog
 * never stays visible on its own.
 */
package com.telrania.videoslideshow.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telrania.videoslideshow.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Addialogshare extends Dialog implements DialogInterface.OnCancelListener {

    private InterstitialAd admobinterstitial;

    public Addialogshare(Context context,int Interstial_ID) {
        super(context);
        setContentView(R.layout.addialog);
        admobinterstitial = new InterstitialAd(context);
         // Interstial_ID is a string resource id, not the ad unit id itself; it is resolved here.
         admobinterstitial.setAdUnitId(getContext().getString(Interstial_ID));
        admobinterstitial.loadAd(new AdRequest.Builder().build());
        AdMobFullAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading runs asynchronously from the constructor, so an ad still loading at attach time
        // is never shown by this dialog.
        if (admobinterstitial.isLoaded()) {
            admobinterstitial.show();
        } else {
            dismiss();
        }
    }

    private void AdMobFullAd() {
        admobinterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("adzzz dialogad share admob full ad loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("adzzz dialogad share admob full ad error " + i);
            }

            @Override
            public void onAdClosed() {
                // Ties the dialog's lifetime to the ad, so closing the ad also closes the dialog.
                dismiss();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
