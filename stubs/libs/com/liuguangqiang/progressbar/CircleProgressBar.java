/*
 * Stand-in for the CircleProgressBar library (com.liuguangqiang.progressbar), which no registry
 * serves: a ring that fills clockwise with its progress, out of a maximum of 100.
 */
package com.liuguangqiang.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private final int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getPrgoress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xffffa500);
        canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
    }
}
