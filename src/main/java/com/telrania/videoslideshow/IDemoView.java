/*
 * Contract for a demo screen: it exposes its hosting Activity and GL texture view, and accepts
 * lists of transfer and filter items to show.
 */
package com.telrania.videoslideshow;

import android.app.Activity;

import com.telrania.videoslideshow.widget.FilterItem;
import com.telrania.videoslideshow.widget.TransferItem;
import com.hw.photomovie.render.GLTextureView;

import java.util.List;

public interface IDemoView {
    Activity getActivity();

    GLTextureView getGLView();

    void setTransfers(List<TransferItem> data);

    void setFilters(List<FilterItem> data);
}
