/*
 * Gson model of one package entry in the theme JSON: its id, name and templates list, where
 * templates stays null when the JSON has no templates key.
 */
package com.telrania.videoslideshow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Package {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("templates")
    @Expose
    private List<Template> templates = null;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Template> getTemplates() {
        return templates;
    }
}
