/*
 * Stand-in for MPAndroidChart's BarChart (the library is not served here): a view that draws its
 * data's bars from 0 up to their value, scaled so the largest value fills the height, with the x
 * axis labels its formatter gives at each whole x value, the left (and right) axis values and grid
 * lines as set; it draws no legend. Tapping a bar shows the marker above it; tapping it again hides
 * it. It never zooms or scrolls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private static final int Y_STEPS = 4;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private BarData data;
    private MarkerView marker;
    private Highlight highlight;
    private BarEntry highlighted;

    // Plot area and value range of the last draw, used to map touches back to bars.
    private float left, right, top, bottom, xLow, xHigh, yLow, yHigh;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Null removes the description; this stand-in draws no description in any case. */
    public void setDescription(Description description) {
    }

    /** Scaling is never done by this stand-in, so this has nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Pinch zoom is never done by this stand-in, so this has nothing to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        highlight = null;
        highlighted = null;
        invalidate();
    }

    /** Redraws after the data's values changed (BarData.notifyDataChanged recomputes its range). */
    public void notifyDataSetChanged() {
        highlight = null;
        highlighted = null;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) return;

        float pad = 8 * density;
        float axisText = 10 * density;
        paint.setTextSize(axisText);
        yLow = data.getYMin();
        yHigh = data.getYMax() > yLow ? data.getYMax() : yLow + 1;
        // Labels of both value axes at each step, and room for the widest of them.
        String[] leftLabels = new String[Y_STEPS + 1];
        String[] rightLabels = new String[Y_STEPS + 1];
        float labelWidth = 0;
        for (int i = 0; i <= Y_STEPS; i++) {
            float value = yLow + (yHigh - yLow) * i / Y_STEPS;
            leftLabels[i] = yLabel(value);
            rightLabels[i] = axisRight.getValueFormatter().getFormattedValue(value, axisRight);
            labelWidth = Math.max(labelWidth,
                    Math.max(paint.measureText(leftLabels[i]), paint.measureText(rightLabels[i])));
        }

        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        left = pad + (axisLeft.isDrawLabelsEnabled() ? labelWidth + pad : 0);
        right = getWidth() - pad - (axisRight.isDrawLabelsEnabled() ? labelWidth + pad : 0);
        top = pad + data.getValueTextSize() * density + (xAtBottom ? 0 : axisText + pad);
        bottom = getHeight() - pad - (xAtBottom ? axisText + pad : 0);
        float half = data.getBarWidth() / 2;
        xLow = data.getXMin() - half;
        xHigh = data.getXMax() + half;

        // Value axes: labels and horizontal grid lines at even steps from the lowest to the largest value.
        for (int i = 0; i <= Y_STEPS; i++) {
            float y = yToPx(yLow + (yHigh - yLow) * i / Y_STEPS);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            drawText(canvas, axisLeft, leftLabels[i], Paint.Align.RIGHT, left - pad, y + axisText / 3);
            drawText(canvas, axisRight, rightLabels[i], Paint.Align.LEFT, right + pad, y + axisText / 3);
        }

        // X axis: a label from the formatter at each whole x value the bars cover.
        float labelY = xAtBottom ? bottom + pad + axisText : top - data.getValueTextSize() * density - pad;
        for (int x = (int) Math.ceil(data.getXMin()); x <= data.getXMax(); x++) {
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(xToPx(x), top, xToPx(x), bottom, paint);
            }
            drawText(canvas, xAxis, xAxis.getValueFormatter().getFormattedValue(x, xAxis), Paint.Align.CENTER, xToPx(x), labelY);
        }

        // Bars from 0 to their value, with the value written above when the set asks for it.
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                paint.setColor(set.getColor());
                canvas.drawRect(xToPx(e.getX() - half), yToPx(Math.max(e.getY(), 0)),
                        xToPx(e.getX() + half), yToPx(Math.min(e.getY(), 0)), paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setTextSize(data.getValueTextSize() * density);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(yLabel(e.getY()), xToPx(e.getX()), yToPx(Math.max(e.getY(), 0)) - pad / 2, paint);
                }
            }
        }

        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted, highlight);
            marker.draw(canvas, xToPx(highlighted.getX()), yToPx(highlighted.getY()));
        }
    }

    /** A tap on a bar highlights it (showing the marker); a tap on it again or elsewhere clears it. */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            BarEntry tapped = null;
            if (data != null && right > left) {
                float x = xLow + (event.getX() - left) / (right - left) * (xHigh - xLow);
                for (int s = 0; s < data.getDataSetCount(); s++) {
                    IBarDataSet set = data.getDataSetByIndex(s);
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        BarEntry e = set.getEntryForIndex(i);
                        if (Math.abs(e.getX() - x) <= data.getBarWidth() / 2) {
                            tapped = e;
                        }
                    }
                }
            }
            highlighted = tapped == highlighted ? null : tapped;
            highlight = highlighted == null ? null : new Highlight();
            invalidate();
            performClick();
        }
        return true;
    }

    private void drawText(Canvas canvas, AxisBase axis, String text, Paint.Align align, float x, float y) {
        if (!axis.isDrawLabelsEnabled()) return;
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }

    private String yLabel(float value) {
        return axisLeft.getValueFormatter().getFormattedValue(value, axisLeft);
    }

    private float xToPx(float x) {
        return left + (x - xLow) / (xHigh - xLow) * (right - left);
    }

    private float yToPx(float y) {
        return bottom - (y - yLow) / (yHigh - yLow) * (bottom - top);
    }
}
