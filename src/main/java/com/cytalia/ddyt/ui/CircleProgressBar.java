/*
 * Draws a ring progress indicator whose value changes only through setProgressWithAnim, which
 * animates mProgress from 0 to the clamped target and redraws on each frame. onMeasure asks for 48
 * dp unless the parent sets a size, and onDraw fits the ring inside the smaller side and centres
 * the percentage text in it.
 */
package com.cytalia.ddyt.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画红色进度弧，中间显示百分比
 */
public class CircleProgressBar extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private static final long ANIM_DURATION = 800;

    /**
     * The percentage being drawn, 0 to 100; only the animator writes it.
     */
    private int mProgress;
    private Paint mRingPaint;
    private Paint mProgressPaint;
    private Paint mTextPaint;
    private RectF mOval = new RectF();
    private ValueAnimator mAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(Color.parseColor("#E0E0E0"));
        // Copies the ring paint's stroke style and width and changes only the colour, so both arcs
        // line up exactly.
        mProgressPaint = new Paint(mRingPaint);
        mProgressPaint.setColor(Color.parseColor("#F44336"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#F44336"));
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 从 0 动画增长到 percent（0-100）
     */
    public void setProgressWithAnim(int percent) {
        // Cancelling first means a new call always restarts from 0 instead of continuing from the
        // current value.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        mAnimator = ValueAnimator.ofInt(0, Math.max(0, Math.min(percent, 100)));
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps 48 dp for wrap_content, takes an exact size when given, and caps at
        // the limit under AT_MOST.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke width is subtracted so the stroke stays inside the view: a 100 px view with
        // an 8 px stroke gets a 92 px diameter starting at 4.
        float diameter = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        mOval.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; 25% gives a 90 degree
        // sweep.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
        // Moving the baseline by half of ascent plus descent centres the text vertically.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
