/*
 * Callback that passes the picked colour as an int.
 */
package com.telrania.videoslideshow.listener;

public interface OnTextColorClick {
    void onColorClick(int color);

}
