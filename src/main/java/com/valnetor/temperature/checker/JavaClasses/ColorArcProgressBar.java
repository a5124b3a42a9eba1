/*
 * Draws a custom gauge View. The constructor sets up three paints scaled by screen density, and
 * each setter stores its value and calls invalidate. On every pass onDraw recomputes a square arc
 * box from the current size, then paints the grey track, the orange share and the centered label.
 */
package com.valnetor.temperature.checker.JavaClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * An arc gauge: a 270° track with the current value's share of the maximum drawn over it, and the
 * value with its unit as text in the middle. Each setter redraws it.
 */
public class ColorArcProgressBar extends View {
    /**
     * Android measures angles clockwise from 3 o'clock. Starting at 135° and sweeping 270°
     * therefore runs from lower left over the top to lower right, leaving a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");

    private float currentValue = 0f;
    private float maxValue = 60f;
    private String unit = "°C";

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and multiplied by density, so 12 becomes 36
        // px on a density-3 screen.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(12 * density);
        progressPaint.setColor(Color.rgb(0xE6, 0x5C, 0x00));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
    }

    /**
     * Any float is accepted. Only the arc's share is clamped; the label shows the value as given,
     * negative or above the maximum.
     */
    public void setCurrentValues(float value) {
        currentValue = value;
        invalidate();
    }

    public void setMaxValues(float value) {
        maxValue = value;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box is the largest centered square, shrunk on each side by the stroke width so the
        // thick rounded stroke stays inside the view. Example: a 300×200 px view with a 36 px
        // stroke gives size 200, left 86, top 36 and a 128 px square.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        // The ratio is clamped to 0..1, so values past the maximum fill the whole arc and negative
        // ones draw none. A maximum of zero or below yields 0 instead of dividing by it. Example:
        // 45 of 60 gives 0.75, a sweep of 202.5°.
        float share = maxValue > 0 ? Math.max(0f, Math.min(currentValue / maxValue, 1f)) : 0f;
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * share, false, progressPaint);
        // The label shows at most one decimal, so 36.64 reads "36.6" and 23.0 reads "23". The y
        // given is the text baseline, so the label sits just above the view's center.
        canvas.drawText(valueFormat.format(currentValue) + " " + unit,
                getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
