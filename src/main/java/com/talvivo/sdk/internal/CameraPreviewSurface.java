/*
 * Binds a Camera to this SurfaceView, runs its preview and turns taps into camera focus requests.
 * init and surfaceCreated can come in either order: whichever comes second starts the preview,
 * using surfaceReady and the camera field as shared state, and surfaceDestroyed stops the preview.
 * A finger lift maps an 80 dp square around the touch into the camera's -1000..1000 area space,
 * sets it as the focus area where supported and runs autofocus, reporting to the listener along
 * the way. Errors from the camera calls are logged rather than thrown.
 */
package com.talvivo.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;

/**
 * Shows the preview of a camera opened by CameraService. The preview runs whenever the surface
 * exists, so hiding and showing the view starts it again. A tap focuses the camera there and is
 * told to the listener: the spot, the focus result, then, a moment later, that its marks can fade.
 */
public class CameraPreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Called in tap order: touchOnRect at once, focusResult when autofocus ends with the same
     * rectangle, and timeToFade 1500 ms after that.
     */
    public interface CameraPreviewListener {
        /**
         * The tapped area, in view coordinates.
         */
        void touchOnRect(RectF rect);

        void focusResult(RectF rect, boolean success);

        void timeToFade();
    }

    private Camera camera;
    private CameraPreviewListener listener;
    /**
     * True between surfaceCreated and surfaceDestroyed; init checks it because the preview needs
     * an existing surface.
     */
    private boolean surfaceReady;

    public CameraPreviewSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Starts the preview at once when the surface already exists; otherwise surfaceCreated starts
     * it later.
     */
    public void init(Camera camera, Activity activity) {
        this.camera = camera;
        if (surfaceReady) {
            startPreview();
        }
    }

    public void setListener(CameraPreviewListener listener) {
        this.listener = listener;
    }

    private void startPreview() {
        try {
            // The holder is attached before starting, as the preview needs a display surface to
            // draw into.
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // e.g. the camera was released meanwhile
            Log.w("CameraPreviewSurface", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first, so a later init waits for the next surfaceCreated instead of starting on
        // a destroyed surface.
        surfaceReady = false;
        try {
            if (camera != null) {
                // Only the preview stops; this view keeps the camera, and surfaceCreated restarts
                // the preview on it.
                camera.stopPreview();
            }
        } catch (RuntimeException e) {
            Log.w("CameraPreviewSurface", e);
        }
    }

    /**
     * Focus areas run from -1000 to 1000 across the preview, as shown with display orientation 0
     * (the landscape damage photo screen).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift acts, but every event returns true so the view keeps getting the
        // gesture through to ACTION_UP. Without a camera, taps do nothing.
        if (event.getAction() != MotionEvent.ACTION_UP || camera == null) {
            return true;
        }
        // Half the side of the square centred on the finger: 40 dp, e.g. 60 px at density 1.5,
        // giving a 120 px square.
        float half = 40 * getResources().getDisplayMetrics().density;
        RectF rect = new RectF(event.getX() - half, event.getY() - half, event.getX() + half, event.getY() + half);
        if (listener != null) {
            listener.touchOnRect(rect);
        }
        // Each edge is mapped on its own axis: left and right against the width, top and bottom
        // against the height.
        Rect area = new Rect(toArea(rect.left, getWidth()), toArea(rect.top, getHeight()), toArea(rect.right, getWidth()), toArea(rect.bottom, getHeight()));
        try {
            Camera.Parameters params = camera.getParameters();
            // Without focus area support the parameters are still set back and autofocus still
            // runs, on the camera's own choice of area.
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            camera.setParameters(params);
            // Cancels any focus run still in progress, so the new area is the one reported.
            camera.cancelAutoFocus();
            camera.autoFocus((success, c) -> {
                if (listener != null) {
                    listener.focusResult(rect, success);
                    // Posted on this view, so timeToFade runs on the UI thread 1500 ms after the
                    // result.
                    postDelayed(listener::timeToFade, 1500);
                }
            });
        } catch (RuntimeException e) {
            Log.w("CameraPreviewSurface", e);
        }
        return true;
    }

    private static int toArea(float position, int size) {
        // Maps 0..size onto -1000..1000 and clamps, e.g. width 1000 and x 250 give 250 / 1000 *
        // 2000 - 1000 = -500; a square overhanging the left edge at x -40 gives -1080, clamped to
        // -1000.
        return Math.max(-1000, Math.min(1000, Math.round(position / size * 2000 - 1000)));
    }
}
