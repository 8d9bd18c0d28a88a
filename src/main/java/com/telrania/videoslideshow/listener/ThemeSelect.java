package com.telrania.videoslideshow.listener;

/**
 * Callback for a theme pick: the animation's position, asset URL and asset name, its text repeat,
 * and the text colour, image and font file of its sub-frames.
 */
public interface ThemeSelect {
   void clickOnTheme(int position, String fileName, String folderName, Integer textRepeat, String textColor, String imagePath, String fontFilePath);
}
