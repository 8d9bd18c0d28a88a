/*
 * Renders photo-movie frames with an Activity as the painter, sizing the movie viewport to that
 * Activity's full display before the base renderer takes the painter; both release calls do
 * nothing.
 */
package com.telrania.videoslideshow.activityAnim;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.hw.photomovie.render.MovieRenderer;
import com.hw.photomovie.segment.MovieSegment;

import java.util.List;

public class ActivityMovieRenderer extends MovieRenderer<Activity> {
    @Override
    public void drawFrame(int elapsedTime) {
        drawMovieFrame(elapsedTime);
    }

    @Override
    public MovieRenderer<Activity> setPainter(Activity painter) {
        DisplayMetrics metrics = painter.getResources().getDisplayMetrics();
        // The viewport is set before super.setPainter, so the base renderer gets the painter with
        // the screen size already applied.
        setMovieViewport(0, 0, metrics.widthPixels, metrics.heightPixels);
        return super.setPainter(painter);
    }

    @Override
    public void release() {

    }

    @Override
    public void release(List<MovieSegment<Activity>> movieSegmentList) {

    }
}
