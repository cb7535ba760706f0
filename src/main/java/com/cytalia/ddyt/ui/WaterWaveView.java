/*
 * Draws a round gauge: a circle outline, a translucent water region clipped to the circle whose
 * top edge is a sine wave, and the percentage text in the centre. setProgress only stores the
 * value and calls invalidate. onDraw rebuilds all geometry from the current size on each pass,
 * reusing the two Path objects instead of allocating new ones.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波球：圆内的水位高度为 progress%（超出 0-100 的按边界画），水面是一段正弦波，中间显示 "progress%"
 */
public class WaterWaveView extends View {

    /**
     * Size in dp used when the parent does not set an exact size; for example density 3 gives 300
     * px.
     */
    private static final int DEFAULT_SIZE_DP = 100;

    private int mProgress;
    private Paint mCirclePaint;
    private Paint mWaterPaint;
    private Paint mTextPaint;
    private Path mWavePath = new Path();
    private Path mClipPath = new Path();

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mCirclePaint.setColor(Color.parseColor("#F44336"));
        mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWaterPaint.setColor(Color.parseColor("#80F44336"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#212121"));
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize uses the exact size under EXACTLY, and under AT_MOST the default unless the
        // limit is smaller.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the centred outline stroke inside the view bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mCirclePaint.getStrokeWidth();
        // Clamps progress to 0..1, for example 150 becomes 1.0 and -5 becomes 0.
        float level = Math.max(0, Math.min(mProgress, 100)) / 100f;
        // Water top is the circle bottom raised by level times the diameter, for example cy 100,
        // radius 90, level 0.25 gives 190 - 45 = 145.
        float waterTop = cy + radius - 2 * radius * level;
        float amplitude = radius / 10f;

        mWavePath.reset();
        mWavePath.moveTo(cx - radius, waterTop);
        // Samples every 4 px across the diameter; x / radius runs from -1 to 1, so the sine spans
        // two full periods.
        for (float x = -radius; x <= radius; x += 4) {
            mWavePath.lineTo(cx + x, waterTop + amplitude * (float) Math.sin(Math.PI * 2 * x / radius));
        }
        // Closes the shape along the bottom of the bounding square; the circle clip then trims it
        // to a round shape.
        mWavePath.lineTo(cx + radius, cy + radius);
        mWavePath.lineTo(cx - radius, cy + radius);
        mWavePath.close();

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the water, so the outline and the text are drawn
        // unclipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        canvas.drawPath(mWavePath, mWaterPaint);
        canvas.restore();

        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        // Ascent is negative and descent positive, so subtracting their average centres the text
        // height on cy.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", cx, baseline, mTextPaint);
    }
}
