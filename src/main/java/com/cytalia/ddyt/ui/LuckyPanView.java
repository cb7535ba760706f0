/*
 * Rotation is one angle, mStartAngle, which both animators write modulo 360 and onDraw reads to
 * place every sector, label and image; the centre disc and pointer are drawn last and never turn.
 * luckyEnd reads the index stored by luckyStart, so a stop without a start aims at whatever
 * mTargetIndex holds, 0 at first. Each start or stop cancels the animator already running, and
 * detaching from the window cancels it too; a cancelled stop never fires the callback.
 */
package com.cytalia.ddyt.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 抽奖转盘：圆盘按 itemCount 等分，每格画奖品名和图片，顶部的指针指向中奖格。
 * luckyStart(index) 开始匀速转动并记下要停的格子；luckyEnd() 减速停到那一格，
 * 停下后回调 OnLuckEndListener.onLuckEnd()。
 */
public class LuckyPanView extends View {

    /**
     * 匀速转一圈的时间（毫秒）和最多转的圈数（没有调用 luckyEnd 时转完就停）
     */
    private static final long TURN_DURATION = 600;
    /**
     * 600 ms per turn times 60 turns gives at most 36 s of spinning.
     */
    private static final int MAX_TURNS = 60;
    /**
     * 减速停下的时间（毫秒）和其间至少多转的圈数
     */
    private static final long STOP_DURATION = 2500;
    /**
     * The stop covers these full turns plus whatever is left to reach the target.
     */
    private static final int STOP_TURNS = 2;

    /**
     * Sector i uses colour i % 2.
     */
    private static final int[] SECTOR_COLORS = {Color.parseColor("#FFC107"), Color.parseColor("#FF7043")};

    /**
     * Number of sectors; 0 or less draws a plain disc with no sectors.
     */
    private int mItemCount;
    private String[] mNames;
    /**
     * 调用者之后会往这个数组里填图片，所以保留同一个引用，空位不画
     */
    private Bitmap[] mBitmaps;
    /**
     * Set by luckyStart, read by luckyEnd.
     */
    private int mTargetIndex;
    /**
     * 第 0 格起始边的角度（0 度为三点钟方向，顺时针为正）
     */
    private float mStartAngle;
    /**
     * The single running animation, spin or stop; null after cancelAnimator.
     */
    private ValueAnimator mAnimator;
    private OnLuckEndListener mOnLuckEndListener;

    private Paint mSectorPaint;
    private Paint mTextPaint;
    private Paint mPointerPaint;
    private RectF mRange = new RectF();
    private RectF mBitmapRect = new RectF();
    private Path mPointerPath = new Path();

    public LuckyPanView(Context context) {
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setColor(Color.parseColor("#D32F2F"));
    }

    /**
     * Names and bitmaps are indexed by sector: entries past the count are not drawn, and shorter
     * arrays leave the last sectors blank.
     */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
        invalidate();
    }

    public void setNames(String[] names) {
        mNames = names;
        invalidate();
    }

    /**
     * Later changes to the array show on the next redraw, such as the next animation frame or
     * another invalidate.
     */
    public void setBitmapArray(Bitmap[] bitmaps) {
        mBitmaps = bitmaps;
        invalidate();
    }

    public void setOnLuckEndListener(OnLuckEndListener listener) {
        mOnLuckEndListener = listener;
    }

    /**
     * 开始转动，之后 luckyEnd() 会停在第 index 格
     */
    public void luckyStart(int index) {
        mTargetIndex = index;
        cancelAnimator();
        // Continuing from the current angle keeps the wheel from jumping when a spin starts.
        final float from = mStartAngle;
        // One 0 to 360 sweep per run; MAX_TURNS - 1 repeats make MAX_TURNS runs in all.
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(TURN_DURATION);
        mAnimator.setRepeatCount(MAX_TURNS - 1);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // From 100 with an animated value of 300 the angle becomes 400 % 360 = 40.
                mStartAngle = (from + (Float) animation.getAnimatedValue()) % 360;
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * 减速停到 luckyStart 给出的格子，停下后回调 onLuckEnd
     */
    public void luckyEnd() {
        cancelAnimator();
        // Math.max avoids dividing by zero when no item count has been set.
        float sweep = 360f / Math.max(mItemCount, 1);
        // 目标格的中线转到顶部（270 度）时第 0 格起始边的角度
        float target = 270 - (mTargetIndex + 0.5f) * sweep;
        // Java's % keeps the sign, hence the + 360 and second % 360. With 6 items and index 2,
        // sweep is 60 and target 270 - 2.5 * 60 = 120; from 200 that gives (-80 + 360) % 360 =
        // 280, plus 720, so the wheel turns 1000 degrees and ends at 1200, i.e. 120.
        float delta = ((target - mStartAngle) % 360 + 360) % 360 + 360 * STOP_TURNS;
        final float from = mStartAngle;
        // The animated value is the absolute angle; the listener reduces it modulo 360.
        mAnimator = ValueAnimator.ofFloat(from, from + delta);
        mAnimator.setDuration(STOP_DURATION);
        // Slows down into the target so the stop does not look abrupt.
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStartAngle = (Float) animation.getAnimatedValue() % 360;
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // One flag per stop animation; ValueAnimator calls onAnimationEnd after a cancel too,
            // so the flag tells a cancel from a real finish.
            private boolean isCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCanceled && mOnLuckEndListener != null) {
                    mOnLuckEndListener.onLuckEnd();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No frames or onLuckEnd arrive after the view leaves the window.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 正方形，边长取宽高中较小的一个
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square with the smaller side; if one side measured 0 the larger is used so the view does
        // not collapse.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mRange.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // With no items a full circle stands in for the wheel and the loop below runs zero times.
        if (mItemCount <= 0) {
            mSectorPaint.setColor(SECTOR_COLORS[0]);
            canvas.drawCircle(cx, cy, radius, mSectorPaint);
        }
        float sweep = 360f / Math.max(mItemCount, 1);
        for (int i = 0; i < mItemCount; i++) {
            // Sector i starts i sweeps after sector 0, clockwise; at angle 0 with 4 items sector 1
            // spans 90 to 180, the bottom-left quarter.
            float angle = mStartAngle + i * sweep;
            mSectorPaint.setColor(SECTOR_COLORS[i % 2]);
            // With 5 items sector 4 would share colour 0 with sector 0 beside it; i > 0 leaves a
            // single sector alone.
            if (mItemCount % 2 == 1 && i == mItemCount - 1 && i > 0) {
                // 奇数格时最后一格换色，避免与第 0 格同色相邻
                mSectorPaint.setColor(Color.parseColor("#FFA000"));
            }
            canvas.drawArc(mRange, angle, sweep, true, mSectorPaint);

            // The sector's bisector, in radians, for placing label and image.
            double middle = Math.toRadians(angle + sweep / 2);
            if (mNames != null && i < mNames.length && mNames[i] != null) {
                // Labels at 75% of the radius and images at 45%, so text sits outside the image.
                float textX = cx + (float) (radius * 0.75 * Math.cos(middle));
                float textY = cy + (float) (radius * 0.75 * Math.sin(middle));
                // Moving the baseline by half of ascent plus descent centres the text on that
                // point.
                canvas.drawText(mNames[i], textX, textY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            }
            if (mBitmaps != null && i < mBitmaps.length && mBitmaps[i] != null) {
                // The image box is radius / 4 wide, centred on the bisector.
                float half = radius / 8;
                float imgX = cx + (float) (radius * 0.45 * Math.cos(middle));
                float imgY = cy + (float) (radius * 0.45 * Math.sin(middle));
                mBitmapRect.set(imgX - half, imgY - half, imgX + half, imgY + half);
                canvas.drawBitmap(mBitmaps[i], null, mBitmapRect, null);
            }
        }

        // 中心圆和顶部指针
        canvas.drawCircle(cx, cy, radius / 6, mPointerPaint);
        // A triangle with base radius / 6 on the top edge and tip 2.5 * radius / 12 below it,
        // pointing at the sector under 270 degrees.
        float pointerHalf = radius / 12;
        mPointerPath.reset();
        mPointerPath.moveTo(cx - pointerHalf, cy - radius);
        mPointerPath.lineTo(cx + pointerHalf, cy - radius);
        mPointerPath.lineTo(cx, cy - radius + pointerHalf * 2.5f);
        mPointerPath.close();
        canvas.drawPath(mPointerPath, mPointerPaint);
    }

    /**
     * 转盘停下后的回调
     */
    public interface OnLuckEndListener {
        /**
         * Called only when a stop animation ends without being cancelled.
         */
        void onLuckEnd();
    }
}
