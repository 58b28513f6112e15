/*
 * Draws one stroked rectangle, 2 dp wide, around the rectangle it was last given. setFocusRect and
 * setFocusResult both go through show, which sets the rectangle and colour, stops any running fade
 * and restores full alpha; fade then animates the whole view's alpha down to 0.
 */
package com.talvivo.sdk.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview and frames the tapped spot: white while focusing, then green or
 * red with the focus result, until it fades.
 */
public class FocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect;

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFocusRect(RectF rect) {
        show(rect, Color.WHITE);
    }

    public void setFocusResult(RectF rect, boolean success) {
        show(rect, success ? Color.GREEN : Color.RED);
    }

    private void show(RectF rect, int color) {
        this.rect = rect;
        paint.setColor(color);
        animate().cancel();
        // Without cancelling and resetting, a rectangle shown during or after a fade would be
        // drawn at the fading or zero alpha.
        setAlpha(1f);
        invalidate();
    }

    public void fade() {
        // Only the view alpha changes; the rectangle is kept and becomes visible again at the next
        // show.
        animate().alpha(0f).setDuration(300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first show.
        if (rect != null) {
            canvas.drawRect(rect, paint);
        }
    }
}
