/*
 * Gson model of one sub-frame entry in the theme JSON, holding an image reference, a text colour
 * string and a file name, each null when its key is missing.
 */
package com.telrania.videoslideshow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubFrame {

    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("textColor")
    @Expose
    private String textColor;
    @SerializedName("fileName")
    @Expose
    private String fileName;

    public String getImage() {
        return image;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getFileName() {
        return fileName;
    }
}
