/*
 * Gson model of a theme category: its image URL and the packages listed under it, null when the
 * JSON has no packages key.
 */
package com.telrania.videoslideshow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeCategory {

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("packages")
    @Expose
    private List<Package> packages = null;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Package> getPackages() {
        return packages;
    }
}
