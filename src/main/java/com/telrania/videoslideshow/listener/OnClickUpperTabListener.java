package com.telrania.videoslideshow.listener;

/**
 * Callback for an upper tab click, with its position and load position.
 */
public interface OnClickUpperTabListener {
    void onClickUpperTab(Integer pos, int tabLoadPosition);
}
