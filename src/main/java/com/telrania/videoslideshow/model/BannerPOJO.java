/*
 * Plain holder for the fields of one banner entry, all as Strings. It has no parsing annotations,
 * so callers fill each field through its setter, and any field never set stays null. Getters
 * return the stored value unchanged. Numeric-looking values such as version are kept as text here,
 * unlike the Integer version in Animation and Template, so comparing them requires parsing first.
 * Field names match the banner's data keys only by convention, since nothing here maps them.
 */
package com.telrania.videoslideshow.model;

public class BannerPOJO {
    private String icon;
    private String cta;
    private String imageNew;
    private String version;
    private String packageDesc;
    private String packageId;
    private String frameType;
    private String packageName;
    private String promoApp;
    private String refCode;

    public String getPromoApp() {
        return promoApp;
    }

    public void setPromoApp(String promoApp) {
        this.promoApp = promoApp;
    }

    public String getFrameType() {
        return frameType;
    }

    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }

    public String getImageNew() {
        return imageNew;
    }

    public void setImageNew(String imageNew) {
        this.imageNew = imageNew;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }
}
