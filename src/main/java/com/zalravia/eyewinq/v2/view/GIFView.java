/*
 * Decodes a raw GIF resource into an android.graphics.Movie and animates it by redrawing itself.
 * Each onDraw takes the frame time as the uptime since the first draw, modulo the movie's
 * duration, draws the frame and invalidates again while the duration is positive. setGIFResource
 * clears the start time, so a newly set movie plays from its first frame.
 */
package com.zalravia.eyewinq.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF drawable in a loop, centred horizontally, and vertically centred or at the top.
 */
public class GIFView extends View {

    private Movie mMovie;
    private boolean mCenter = true;
    /**
     * 0 means not started yet; the first onDraw replaces it with the current uptime.
     */
    private long mMovieStart;

    public GIFView(Context context) {
        super(context);
    }

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GIFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Id 0 shows nothing.
     */
    public void setGIFResource(int resId, boolean center) {
        mCenter = center;
        mMovie = null;
        mMovieStart = 0;
        if (resId != 0) {
            InputStream is = getResources().openRawResource(resId);
            // The stream is closed in finally even if decoding throws, and an error while closing
            // is ignored.
            try {
                mMovie = Movie.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }
        // Movie draws on a software canvas only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // Example: with a duration of 1200 ms and 3000 ms since the start, the time is 600,
        // halfway through the third loop. A duration of 0 pins the time to 0.
        mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
        // Float division keeps half pixels. A movie taller than the view gets a negative top, so
        // it is clipped equally above and below.
        float top = mCenter ? (getHeight() - mMovie.height()) / 2f : 0;
        mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, top);
        // Only an animated movie keeps the redraw loop going; a still image is drawn once per
        // outside invalidation.
        if (duration > 0) {
            invalidate();
        }
    }
}
