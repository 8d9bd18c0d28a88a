package com.telrania.videoslideshow.listener;

/**
 * Callback for a theme pick, with the same fields as Template.
 */
public interface ThemeSelect {
   void clickOnTheme(int animationType, String name, String productId, Integer version, String changeTag, String thumbnail, String asset);
}
