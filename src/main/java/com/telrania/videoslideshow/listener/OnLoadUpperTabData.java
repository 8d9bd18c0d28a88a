package com.telrania.videoslideshow.listener;

import org.json.JSONObject;

/**
 * Callback with the upper tab JSON once loading completes for tabPosition.
 */
public interface OnLoadUpperTabData {
    void onLoadCompleteUpperTabData(JSONObject json, int tabPosition);
}
