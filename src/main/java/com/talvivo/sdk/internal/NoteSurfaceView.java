/*
 * Maps photo fractions to the screen through imageToView, which update rebuilds from a fit-to-view
 * scale, the user's zoom matrix and a clamp that keeps the photo on screen, and through its
 * inverse viewToImage for touches. Every change of bitmap, size, zoom or transform must pass
 * through update so both stay in step. onTouchEvent picks one mode per gesture on ACTION_DOWN
 * (move a bubble, create an oval, or pan) and follows it until up, cancel or a second finger,
 * while a ScaleGestureDetector zooms alongside. onDraw paints the bitmap, then the bubbles, then
 * the pending oval.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.talvivo.sdk.R;
import com.talvivo.sdk.internal.damage_annotation.DamageOval;
import com.talvivo.sdk.internal.models.IProcessInfos;
import com.talvivo.sdk.internal.models.NoteSurfaceTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a photo that pinch zooms and pans, with damages ("bubbles") drawn as ovals numbered
 * index + 1. Damage rectangles are fractions (0..1) of the photo's width and height, whatever the
 * zoom and the loaded bitmap's size. A tap on a bubble, or a drag of it, goes to the
 * NoteSurfaceListener; while note creation is enabled, a drag elsewhere draws a new oval, which
 * stays shown until clearPendingOval. Every touch event also goes to the added touch listeners,
 * except those after the first of a bubble's drag.
 */
public class NoteSurfaceView extends View {

    /**
     * clickOnExistingNote gets the bubble's stored rectangle, and onOvalMoved gets the dragged
     * one, both in photo fractions with the bubble's list position.
     */
    public interface NoteSurfaceListener {
        void clickOnExistingNote(DamageOval oval);

        /**
         * Called once, when the finger leaves the moved oval.
         */
        void onOvalMoved(DamageOval oval);
    }

    /**
     * onStartDrag fires on the down that starts creation, and onStopDrag on its up, on cancel or
     * on a second finger; onOvalDone fires only for an oval larger than the touch slop on screen.
     */
    public interface DamageCreationListener {
        void onOvalDone(RectF oval);

        void onStartDrag();

        void onStopDrag();
    }

    /**
     * Zoom stays within 1..5 times the fitted size.
     */
    private static final float MAX_ZOOM = 5f;
    /**
     * Gesture modes, chosen on ACTION_DOWN and set back to NONE when the gesture ends.
     */
    private static final int NONE = 0;
    private static final int PAN = 1;
    private static final int MOVE = 2;
    private static final int CREATE = 3;

    private final Paint ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The user's zoom and pan, in view pixels
    private final Matrix zoom = new Matrix();
    // Photo fractions to view pixels, and back
    private final Matrix imageToView = new Matrix();
    /**
     * Rebuilt in update as the inverse of imageToView.
     */
    private final Matrix viewToImage = new Matrix();
    private final List<View.OnTouchListener> touchListeners = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    /**
     * Where the gesture started; used for tap detection and as the fixed corner of a new oval.
     */
    private final PointF down = new PointF();
    /**
     * Point of the previous event, so moves apply deltas rather than absolute positions.
     */
    private final PointF last = new PointF();
    private Bitmap bitmap;
    private Drawable drawable;
    /**
     * Starts empty, so drawing and hit tests loop over nothing until setBubbles.
     */
    private List<IProcessInfos> bubbles = Collections.emptyList();
    private NoteSurfaceListener listener;
    private DamageCreationListener creationListener;
    /**
     * When false, the added touch listeners still get events, but nothing here zooms, pans or
     * edits.
     */
    private boolean touchable = true;
    private float labelRotation;
    private int mode = NONE;
    /**
     * Position in bubbles of the bubble under the down point, or -1.
     */
    private int movedIndex;
    /**
     * Working copy of the dragged bubble's rectangle in fractions; the bubbles list itself is
     * never changed, the listener gets this copy.
     */
    private RectF moved;
    /**
     * New oval in fractions, kept and drawn after onOvalDone until clearPendingOval.
     */
    private RectF pending;

    public NoteSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        ovalPaint.setStyle(Paint.Style.STROKE);
        ovalPaint.setStrokeWidth(3 * dp);
        ovalPaint.setColor(ContextCompat.getColor(context, R.color.wprv_annotation));
        labelPaint.setColor(ovalPaint.getColor());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * dp);
        textPaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the total scale to 1..5 and turns it back into a step, e.g. scale 4 with
                // a gesture factor of 1.5 targets 6, clamped to 5, so the step is 1.25; below 1 it
                // stops at the fitted size.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, scale * detector.getScaleFactor())) / scale;
                // Scaling about the focal point keeps the spot under the fingers in place; update
                // then re-clamps the pan.
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
    }

    /**
     * With a null bitmap update leaves imageToView as identity and onDraw shows the drawable
     * instead.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        update();
    }

    /**
     * Shown centred, at its own size, while there is no bitmap (placeholder or error image).
     */
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        setImageBitmap(null);
    }

    public List<IProcessInfos> getBubbles() {
        return bubbles;
    }

    /**
     * The list is kept as given; drawing, hit tests and movedIndex all index into it.
     */
    public void setBubbles(List<IProcessInfos> bubbles) {
        this.bubbles = bubbles;
        invalidate();
    }

    public void removeBubbles() {
        setBubbles(Collections.emptyList());
    }

    public void setListener(NoteSurfaceListener listener) {
        this.listener = listener;
    }

    public void addTouchListener(View.OnTouchListener touchListener) {
        touchListeners.add(touchListener);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void enableNoteCreation(DamageCreationListener creationListener) {
        this.creationListener = creationListener;
    }

    /**
     * A creation gesture in progress ends silently: no onStopDrag follows for it, and a pending
     * oval stays drawn.
     */
    public void disableNoteCreation() {
        creationListener = null;
        if (mode == CREATE) {
            mode = NONE;
        }
    }

    public void clearPendingOval() {
        pending = null;
        invalidate();
    }

    /**
     * Turns the bubble numbers to be read in that configuration orientation.
     */
    public void setOrientation(int orientation) {
        // Each number is turned 90 degrees about its circle's centre in landscape, 0 otherwise.
        labelRotation = orientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
        invalidate();
    }

    public void resetZoom() {
        // Back to the fitted, centred photo.
        zoom.reset();
        update();
    }

    public NoteSurfaceTransform getTransform() {
        float[] values = new float[9];
        zoom.getValues(values);
        // These three values describe zoom fully, because it only ever gets equal x and y scales
        // and translations.
        return new NoteSurfaceTransform(values[Matrix.MSCALE_X], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public void setTransform(NoteSurfaceTransform transform) {
        zoom.setScale(transform.getScale(), transform.getScale());
        zoom.postTranslate(transform.getTranslateX(), transform.getTranslateY());
        // update may move the restored translation again to keep the photo on screen.
        update();
    }

    /**
     * Reading the x scale alone is enough, as zoom never has rotation, skew or unequal scales.
     */
    private float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the photo in the view, applies the zoom, and keeps the photo on screen: centred along a
     * side shorter than the view, covering the view along a longer one.
     */
    private void update() {
        imageToView.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // Fits the whole bitmap, e.g. view 1000x500 and bitmap 4000x3000 give min(0.25, 0.167)
            // = 0.167, a 667x500 photo centred with about 167 px on each side.
            float fit = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            float width = bitmap.getWidth() * fit;
            float height = bitmap.getHeight() * fit;
            // Scaling the unit square to the shown photo size lets fraction rectangles map
            // straight to view pixels.
            imageToView.setScale(width, height);
            imageToView.postTranslate((getWidth() - width) / 2, (getHeight() - height) / 2);
            // The user's zoom acts after the fit, in view pixels.
            imageToView.postConcat(zoom);
            RectF shown = toView(new RectF(0, 0, 1, 1));
            float dx = keepOnScreen(shown.left, shown.right, getWidth());
            float dy = keepOnScreen(shown.top, shown.bottom, getHeight());
            // The correction goes into zoom as well, so the clamped pan persists into the next
            // update and into getTransform.
            zoom.postTranslate(dx, dy);
            imageToView.postTranslate(dx, dy);
        }
        // Identity when there is no bitmap or no size yet.
        imageToView.invert(viewToImage);
        invalidate();
    }

    private static float keepOnScreen(float start, float end, int size) {
        if (end - start <= size) {
            // A side no longer than the view is centred, e.g. 100..700 in 1000 gives (1000 - 100 -
            // 700) / 2 = 100, moving it to 200..800.
            return (size - start - end) / 2;
        }
        // A longer side is pulled to cover the view, e.g. 50..1500 in 1000 gives -50, -600..900
        // gives 100, and -200..1300 needs nothing.
        return start > 0 ? -start : Math.max(0, size - end);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fit depends on the view size, so every resize refits.
        update();
    }

    private RectF toView(RectF rect) {
        RectF mapped = new RectF();
        // Maps into a new rectangle, leaving the argument untouched.
        imageToView.mapRect(mapped, rect);
        return mapped;
    }

    private static RectF rectOf(IProcessInfos damage) {
        return new RectF(damage.getLeft(), damage.getTop(), damage.getLeft() + damage.getWidth(), damage.getTop() + damage.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            if (drawable != null) {
                // Centred at the drawable's intrinsic size, with no scaling.
                int left = (getWidth() - drawable.getIntrinsicWidth()) / 2;
                int top = (getHeight() - drawable.getIntrinsicHeight()) / 2;
                drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
            return;
        }
        canvas.save();
        canvas.concat(imageToView);
        // Applied before imageToView to the drawing, so bitmap pixels shrink to the unit square,
        // e.g. pixel (w, h) lands on (1, 1) and then on the photo's bottom-right corner in view
        // pixels.
        canvas.scale(1f / bitmap.getWidth(), 1f / bitmap.getHeight());
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        // The label circle's radius equals the text size, so 14 dp text sits in a 28 dp circle.
        float radius = textPaint.getTextSize();
        for (int i = 0; i < bubbles.size(); i++) {
            // During a drag the dragged bubble is drawn at its working rectangle instead of its
            // stored one.
            RectF oval = toView(mode == MOVE && i == movedIndex ? moved : rectOf(bubbles.get(i)));
            canvas.drawOval(oval, ovalPaint);
            // The label sits centred on the top-right corner of the oval's bounding box.
            canvas.drawCircle(oval.right, oval.top, radius, labelPaint);
            canvas.save();
            canvas.rotate(labelRotation, oval.right, oval.top);
            // Shifting the baseline by -(ascent + descent) / 2 centres the digits on the corner;
            // the number comes from the bubble's own index, e.g. index 0 shows 1.
            canvas.drawText(String.valueOf(bubbles.get(i).getIndex() + 1), oval.right, oval.top - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            canvas.restore();
        }
        if (pending != null) {
            canvas.drawOval(toView(pending), ovalPaint);
        }
    }

    private int bubbleAt(float x, float y) {
        // Searched from last to first, so where bubbles overlap the one drawn on top wins.
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            if (toView(rectOf(bubbles.get(i))).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The rectangle between two view points, in photo fractions, cut to the photo.
     */
    private RectF imageRect(float x1, float y1, float x2, float y2) {
        float[] points = {x1, y1, x2, y2};
        viewToImage.mapPoints(points);
        // Min and max keep the rectangle valid when dragging up or left; intersect then cuts it to
        // the photo.
        RectF rect = new RectF(Math.min(points[0], points[2]), Math.min(points[1], points[3]), Math.max(points[0], points[2]), Math.max(points[1], points[3]));
        rect.intersect(0, 0, 1, 1);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that started on a bubble moves it: it is not handed on, so it is no swipe
        if (mode != MOVE) {
            // Listeners get events even when not touchable or without a bitmap; their return
            // values are ignored.
            for (View.OnTouchListener touchListener : touchListeners) {
                touchListener.onTouch(this, event);
            }
        }
        if (!touchable) {
            // Not consuming the down means the rest of the gesture does not reach this view.
            return false;
        }
        if (bitmap == null) {
            // Without a bitmap the gesture is consumed but nothing happens.
            return true;
        }
        // Fed every event, so pinch zoom works alongside any mode; a second finger resets the mode
        // below.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down.set(x, y);
                // A bubble under the finger takes priority over creation and panning.
                movedIndex = bubbleAt(x, y);
                if (movedIndex >= 0) {
                    mode = MOVE;
                    moved = rectOf(bubbles.get(movedIndex));
                } else if (creationListener != null) {
                    mode = CREATE;
                    // Called at the down, even if the finger lifts at once without drawing.
                    creationListener.onStartDrag();
                } else {
                    mode = PAN;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == PAN) {
                    // Pans by the step since the previous event, then re-clamps.
                    zoom.postTranslate(x - last.x, y - last.y);
                    update();
                } else if (mode == MOVE) {
                    float[] shift = {x - last.x, y - last.y};
                    // mapVectors ignores translation, turning a pixel step into a fraction step,
                    // e.g. on a 500 px wide unzoomed photo 50 px gives 0.1.
                    viewToImage.mapVectors(shift);
                    // The moved rectangle is not cut to the photo, unlike a new oval.
                    moved.offset(shift[0], shift[1]);
                    invalidate();
                } else if (mode == CREATE) {
                    pending = imageRect(down.x, down.y, x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without a listener the drag ends with no callback and the bubble is drawn back
                // at its stored place.
                if (mode == MOVE && listener != null) {
                    // A lift within the touch slop of the down counts as a tap and reports the
                    // stored rectangle, not the slightly moved one.
                    boolean tap = Math.hypot(x - down.x, y - down.y) < touchSlop;
                    mode = NONE;
                    if (tap) {
                        listener.clickOnExistingNote(new DamageOval(movedIndex, rectOf(bubbles.get(movedIndex))));
                    } else {
                        listener.onOvalMoved(new DamageOval(movedIndex, moved));
                    }
                } else if (mode == CREATE) {
                    creationListener.onStopDrag();
                    // Size is checked on screen, e.g. with a slop of 20 px an oval 30x10 px is
                    // dropped, however large it is in fractions.
                    if (pending != null && toView(pending).width() > touchSlop && toView(pending).height() > touchSlop) {
                        // The listener gets a copy, so changing it does not move the drawn pending
                        // oval.
                        creationListener.onOvalDone(new RectF(pending));
                    } else {
                        pending = null;
                    }
                }
                mode = NONE;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger or cancel drops a bubble drag without any callback; from then on the
            // added touch listeners get events again.
            case MotionEvent.ACTION_CANCEL:
                // A second finger zooms: what one finger was doing stops
                if (mode == CREATE) {
                    pending = null;
                    creationListener.onStopDrag();
                }
                mode = NONE;
                invalidate();
                break;
            default:
                break;
        }
        // Updated after every event, including those of the second finger, so the next move step
        // starts from here.
        last.set(x, y);
        return true;
    }
}
