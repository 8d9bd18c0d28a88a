/*
 * Gson model for one template entry in JSON, with keys mapped through SerializedName and every
 * field marked Expose. Its eleven keys are the same as Animation's, so one JSON shape can be read
 * into either class. Nothing is validated on the way in: strings stay as given, and keys absent
 * from the JSON leave their fields null. Getters and setters only store and return values. The
 * subFrames list is kept as received and is not copied.
 */
package com.telrania.videoslideshow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Template {

    /**
     * A boxed Integer, so code reading it must allow for null when the key is absent.
     */
    @SerializedName("animationType")
    @Expose
    private Integer animationType;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("productId")
    @Expose
    private String productId;
    /**
     * Kept as a String even when the JSON holds digits.
     */
    @SerializedName("packageId")
    @Expose
    private String packageId;
    /**
     * Boxed Integer fields are null when their key is missing. Unboxing one into an int, as
     * ChooseTheme does with textRepeat, throws.
     */
    @SerializedName("version")
    @Expose
    private Integer version;
    @SerializedName("changeTag")
    @Expose
    private String changeTag;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("asset")
    @Expose
    private String asset;
    @SerializedName("itemNew")
    @Expose
    private Integer itemNew;
    @SerializedName("textRepeat")
    @Expose
    private Integer textRepeat;
    /**
     * The default is null, and it stays null when the JSON has no subFrames key, so code iterating
     * over sub-frames must check for null first.
     */
    @SerializedName("subFrames")
    @Expose
    private List<SubFrame> subFrames = null;

    public Integer getAnimationType() {
        return animationType;
    }

    public void setAnimationType(Integer animationType) {
        this.animationType = animationType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getChangeTag() {
        return changeTag;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public Integer getItemNew() {
        return itemNew;
    }

    public void setItemNew(Integer itemNew) {
        this.itemNew = itemNew;
    }

    public Integer getTextRepeat() {
        return textRepeat;
    }

    public void setTextRepeat(Integer textRepeat) {
        this.textRepeat = textRepeat;
    }

    public List<SubFrame> getSubFrames() {
        return subFrames;
    }

    public void setSubFrames(List<SubFrame> subFrames) {
        this.subFrames = subFrames;
    }

}
