/*
 * Plain holder for one app's name, icon image and id, set and read through setters and getters.
 * The Parse class name annotation labels it AppSettings.
 */
package com.telrania.videoslideshow.model;

import com.parse.ParseClassName;

@ParseClassName("AppSettings")
public class AppSettings {

    private String appName;
    private String appiconImage;
    private String appId;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String app) {
        appName = app;
    }

    public String getAppiconImage() {
        return appiconImage;
    }

    public void setAppiconImage(String image) {
        appiconImage = image;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String id) {
        appId = id;
    }
}
