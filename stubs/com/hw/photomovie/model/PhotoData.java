// Stand-in for the com.hw.photomovie slideshow library, which no registry here serves: one
// picture of a movie, loaded on demand by its subclass.
package com.hw.photomovie.model;

import android.graphics.Bitmap;

public abstract class PhotoData {

    protected String mUri;
    protected volatile int mState;
    protected volatile int mTargetState;
    protected volatile Bitmap mBitmap;

    public PhotoData(String uri, int state) {
        mUri = uri;
        mState = state;
    }

    public String getUri() {
        return mUri;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Brings the picture to targetState (2 downloaded, 4 ready) and reports to the listener.
     */
    public abstract void prepareData(int targetState, OnDataLoadListener onDataLoadListener);

    public interface OnDataLoadListener {
        void onDataLoaded(PhotoData photoData, Bitmap bitmap);

        void onDownloaded(PhotoData photoData);

        void onError(PhotoData photoData, Exception exception);
    }
}
