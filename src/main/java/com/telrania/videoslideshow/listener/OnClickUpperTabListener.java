package com.telrania.videoslideshow.listener;

/**
 * Callback for an upper tab click, with its position and the id of the package it shows.
 */
public interface OnClickUpperTabListener {
    void onClickUpperTab(Integer tabPosition, int packageId);
}
