/*
 * Draws a vertical track with a round thumb and turns touches into a 0..100 progress value. Every
 * change of the value goes through setProgress, which clamps it, redraws and calls the change
 * listener. onTouchEvent calls the press listener on ACTION_DOWN before the first position is
 * applied, and the release listener on up or cancel. onDraw places the thumb from the stored
 * progress.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvivo.sdk.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A vertical 0..100 bar (100 at the top) set by touch. Its listeners get the progress on each
 * change, when pressed and when released.
 */
public class BrightnessBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always within 0..100 because setProgress is its only writer after construction.
     */
    private int progress;
    private Function1<? super Integer, Unit> onProgressChangeListener;
    private Function1<? super Integer, Unit> onPressListener;
    private Function1<? super Integer, Unit> onReleaseListener;

    public BrightnessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.WHITE);
        track.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        thumb.setColor(ContextCompat.getColor(context, R.color.wprv_primary));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Keeps the value within 0..100 and gives it to the change listener.
     */
    public void setProgress(int value) {
        // Out-of-range values are clamped rather than rejected, e.g. -5 gives 0 and 130 gives 100.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
        // The change listener fires on every call, including calls from code rather than touch,
        // and even when the value did not change.
        call(onProgressChangeListener, progress);
    }

    public void setOnProgressChangeListener(Function1<? super Integer, Unit> listener) {
        onProgressChangeListener = listener;
    }

    public void setOnPressListener(Function1<? super Integer, Unit> listener) {
        onPressListener = listener;
    }

    public void setOnReleaseListener(Function1<? super Integer, Unit> listener) {
        onReleaseListener = listener;
    }

    private static void call(Function1<? super Integer, Unit> listener, int progress) {
        if (listener != null) {
            listener.invoke(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Gets the value from before this touch, since setProgress runs only on the next step.
            call(onPressListener, progress);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The touch height is measured from the bottom, e.g. height 400 and y 100 give
            // round((1 - 0.25) * 100) = 75; a finger dragged above or below the view is clamped by
            // setProgress.
            setProgress(Math.round((1 - event.getY() / getHeight()) * 100));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            call(onReleaseListener, progress);
        }
        // Always consumes the event, so the view keeps getting the moves and the final up of the
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // The thumb radius is a quarter of the width, and the track is inset by that radius at
        // both ends so the thumb never leaves the view.
        float radius = getWidth() / 4f;
        canvas.drawLine(x, radius, x, getHeight() - radius, track);
        // Progress 100 puts the thumb centre at y = radius (top) and 0 at height - radius
        // (bottom); 50 puts it halfway between.
        canvas.drawCircle(x, radius + (getHeight() - 2 * radius) * (100 - progress) / 100f, radius, thumb);
    }
}
