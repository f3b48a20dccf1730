/*
 * Draws a half ring along the bottom edge of the view: a grey track, then a green arc over it
 * whose sweep grows with the progress. setProgress clamps the value and requests a redraw, and
 * onDraw sizes the arc from the current width and height, so it adapts to any layout size.
 */
package com.solvolia.ndsble.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// Arch of 180 degrees filled from the left in proportion to the progress (0..100)
public class ArchProgressBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ArchProgressBar(Context context) {
        this(context, null);
    }

    public ArchProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp turned into pixels, e.g. 16 px at density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.DKGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.GREEN);
    }

    public void setProgress(int progress) {
        // Clamped to 0 to 100, e.g. 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // Only the top half of the circle is drawn, so the radius is limited by half the width and
        // the full height. Half the stroke is taken off so the stroke stays inside the view, e.g.
        // 200 by 80 px with a 16 px stroke gives 72.
        float radius = Math.min(getWidth() / 2f, getHeight()) - half;
        if (radius <= 0) return;
        float cx = getWidth() / 2f;
        // The centre sits half a stroke above the bottom edge, so the arc's ends rest on that
        // edge.
        float cy = getHeight() - half;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 180, 180, false, trackPaint);
        // The arc starts at 180 degrees, the left side, and sweeps clockwise over the top, e.g.
        // progress 50 sweeps 90 degrees and ends at the top.
        canvas.drawArc(oval, 180, 180f * progress / MAX, false, progressPaint);
    }
}
