/*
 * Callback that reports the int position of a clicked overlay.
 */
package com.telrania.videoslideshow.listener;

public interface OnClickOverLay {
    void onClickOverlay(int overlaypostion);
}
