// Stand-in for the com.hw.photomovie slideshow library, which no registry here serves: a plain
// renderer that hands each frame to the segment playing at that time, without the library's GL.
package com.hw.photomovie.render;

import android.graphics.Rect;

import com.hw.photomovie.segment.MovieSegment;

import java.util.ArrayList;
import java.util.List;

public abstract class MovieRenderer<T> {

    protected T mPainter;
    protected final Rect mViewportRect = new Rect();
    protected List<MovieSegment<T>> mMovieSegments = new ArrayList<>();

    public MovieRenderer<T> setPainter(T painter) {
        mPainter = painter;
        return this;
    }

    public void setMovieViewport(int left, int top, int right, int bottom) {
        mViewportRect.set(left, top, right, bottom);
    }

    public MovieRenderer<T> setMovieSegments(List<MovieSegment<T>> movieSegments) {
        mMovieSegments = movieSegments;
        return this;
    }

    public int getDuration() {
        int duration = 0;
        for (MovieSegment<T> segment : mMovieSegments) {
            duration += segment.getDuration();
        }
        return duration;
    }

    /**
     * Has the segment that plays at elapsedTime (ms from the start) draw itself; past the end
     * the last segment draws its last frame.
     */
    public void drawMovieFrame(int elapsedTime) {
        int start = 0;
        for (MovieSegment<T> segment : mMovieSegments) {
            int duration = segment.getDuration();
            if (elapsedTime < start + duration) {
                segment.drawFrame(mPainter, (elapsedTime - start) / (float) duration);
                return;
            }
            start += duration;
        }
        if (!mMovieSegments.isEmpty()) {
            mMovieSegments.get(mMovieSegments.size() - 1).drawFrame(mPainter, 1f);
        }
    }

    public abstract void drawFrame(int elapsedTime);

    public abstract void release();

    public abstract void release(List<MovieSegment<T>> movieSegmentList);
}
