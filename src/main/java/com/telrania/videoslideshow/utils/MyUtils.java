/*
 * Wraps a Context to ask ConnectivityManager about the device's default network.
 */
package com.telrania.videoslideshow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyUtils {

    private Context context;

    public MyUtils(Context context) {
        this.context = context;
    }

    /**
     * True only when there is an active network and it is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come first.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
