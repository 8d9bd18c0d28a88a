// Stand-in for the com.hw.photomovie slideshow library, which no registry here serves: one part
// of the movie, shown for its duration.
package com.hw.photomovie.segment;

public abstract class MovieSegment<T> {

    private final int mDuration;

    public MovieSegment(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Draws this segment with the painter; segmentRate runs from 0 to 1 over the duration.
     */
    public abstract void drawFrame(T painter, float segmentRate);
}
