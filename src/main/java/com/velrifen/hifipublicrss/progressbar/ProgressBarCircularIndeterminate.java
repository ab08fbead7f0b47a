/*
 * Draws a 270-degree orange stroke arc that turns 12 degrees on each frame and asks for its own
 * next frame about every 16 ms while visible, so it spins with no animator or timer. The stroke
 * width and minimum size come from dp values at construction, and onDraw both paints the arc and
 * advances the shared angle.
 */
package com.velrifen.hifipublicrss.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velrifen.hifipublicrss.util.Colors;

/**
 * Indeterminate circular progress: an arc that keeps turning while the view is visible.
 */
public class ProgressBarCircularIndeterminate extends View {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF bounds = new RectF();
    float angle = 0;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.dpToPx(4, getResources()));
        paint.setColor(Colors.ORANGE);
        setMinimumWidth(Utils.dpToPx(32, getResources()));
        setMinimumHeight(Utils.dpToPx(32, getResources()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by the full stroke width keeps it
        // inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // Wraps at 360, so 348 + 12 gives 0 rather than growing without end.
        angle = (angle + 12) % 360;
        // Only a visible view asks for another frame, so the loop stops once the view is hidden
        // and goes on only when it is drawn again.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(16);
        }
    }
}
