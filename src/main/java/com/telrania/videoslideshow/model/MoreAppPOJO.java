/*
 * Holds the same three fields as AppSettings, carries the same Parse class name, and is read and
 * written through getters and setters.
 */
package com.telrania.videoslideshow.model;

import com.parse.ParseClassName;

@ParseClassName("AppSettings")
public class MoreAppPOJO {

    /**
     * The fields are package-private, so classes in this package can also set them directly.
     */
    String appName;
    String appiconImage;
    String appId;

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
