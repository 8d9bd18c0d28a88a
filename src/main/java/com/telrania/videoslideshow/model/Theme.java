/*
 * Gson model of a theme entry: an image URL and its list of Animation entries, which stays null
 * when the JSON has no animations key.
 */
package com.telrania.videoslideshow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Theme {

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("animations")
    @Expose
    private List<Animation> animations = null;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Animation> getAnimations() {
        return animations;
    }
}
