/*
 * Callback that receives a list of AppSettings entries, each holding an app's name, icon and id.
 */
package com.telrania.videoslideshow.listener;

import com.telrania.videoslideshow.model.AppSettings;

import java.util.ArrayList;

public interface ExitMoreApps {
    void getExitMoreApps(ArrayList<AppSettings>exitAppsettings);
}
