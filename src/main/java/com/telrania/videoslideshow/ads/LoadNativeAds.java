/*
 * Requests one native ad as soon as it is constructed; only when the AdLoader reports an ad is the
 * view built, filled, put into the container and the listener told. No failure callback is
 * registered, so a failed load leaves the container as it was and the listener uncalled. The
 * loaded ad is kept so destroyAds can free it.
 */
package com.telrania.videoslideshow.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telrania.videoslideshow.R;

/**
 * Loads one AdMob native ad into the container, then tells the listener.
 */
public class LoadNativeAds {

    /**
     * Last loaded ad; null until a load succeeds, in which case destroyAds does nothing.
     */
    private UnifiedNativeAd nativeAd;

    public LoadNativeAds(Activity activity, LinearLayout container, String adUnitId, NativeListener nativeListener) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAd = unifiedNativeAd;
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.native_ad, container, false);
                        TextView headline = adView.findViewById(R.id.ad_headline);
                        headline.setText(unifiedNativeAd.getHeadline());
                        // The headline view is registered before setNativeAd attaches the ad to
                        // the view.
                        adView.setHeadlineView(headline);
                        adView.setNativeAd(unifiedNativeAd);
                        // Empties the container first so it shows only this ad.
                        container.removeAllViews();
                        container.addView(adView);
                        nativeListener.onNativeAdLoaded();
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void destroyAds() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    public interface NativeListener {
        void onNativeAdLoaded();
    }
}
