package com.telrania.videoslideshow.listener;

/**
 * Callback for a trendy theme pick, with the same fields as Animation.
 */
public interface OnTrendyItemListener {
    void clickOnTrendyTheme(int animationType, String name, String productId, Integer version, String changeTag, String thumbnail, String asset);
}
