/*
 * An ImageView that shows its picture through one Matrix. initMatrix resets that matrix to a
 * fit-and-centre scale whenever the drawable or the view size changes. onScale multiplies it
 * around the pinch focus, and onTouchEvent shifts it by the movement of the fingers' midpoint
 * while zoomed in. After each change, checkBounds moves it so the image is centred or fills the
 * view. The current zoom is always read back from the matrix, never stored separately.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放、放大后拖动的 ImageView。图片先按控件大小居中完整显示，最多放大 4 倍；
 * 未放大时把滑动留给外层的 ViewPager 翻页。
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_SCALE = 4f;

    /**
     * The one matrix used for the image; every gesture posts changes onto it and then passes it to
     * setImageMatrix.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Scratch array reused by getScale, so no array is allocated on each call.
     */
    private float[] mMatrixValues = new float[9];
    /**
     * 完整显示图片时的缩放比例
     */
    private float mInitScale = 1f;
    private ScaleGestureDetector mScaleGestureDetector;
    private float mLastX;
    private float mLastY;
    /**
     * How many fingers were down when mLastX and mLastY were recorded; a different count resets
     * that point, so adding or lifting a finger does not make the image jump.
     */
    private int mLastPointerCount;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMatrix();
    }

    /**
     * 图片按控件大小缩放后居中
     */
    private void initMatrix() {
        Drawable d = getDrawable();
        // 父类构造方法里也会调用 setImageDrawable，这时 mMatrix 还没有创建
        if (d == null || mMatrix == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The smaller ratio fits the whole image, for example a 1080x1920 view and a 2000x1000
        // image give min(0.54, 1.92) = 0.54, a 1080x540 image shifted down by (1920 - 540) / 2 =
        // 690.
        mInitScale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.reset();
        mMatrix.postScale(mInitScale, mInitScale);
        mMatrix.postTranslate((getWidth() - dw * mInitScale) / 2, (getHeight() - dh * mInitScale) / 2);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        mMatrix.getValues(mMatrixValues);
        // Only uniform scaling and translation are ever applied, so the X scale equals the overall
        // scale.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin absorbs float error after a pinch is clamped back to mInitScale, so a
        // fully zoomed-out image does not count as zoomed.
        return getScale() > mInitScale * 1.01f;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        // Clamps the new scale, for example init 0.5, current 1.8 and pinch factor 1.3 would give
        // 2.34; the cap is 2.0, so the applied factor is 2.0 / 1.8, about 1.11.
        float target = Math.max(mInitScale, Math.min(scale * detector.getScaleFactor(), mInitScale * MAX_SCALE));
        float factor = target / scale;
        // Scaling about the pinch focus keeps the image point under the fingers in place.
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBounds();
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the gesture, so onScale calls follow.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the drag code below then works on the same event.
        mScaleGestureDetector.onTouchEvent(event);

        // 多指时以各手指的中点计算拖动
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        // Midpoint of all fingers, for example (100, 200) and (300, 400) give (200, 300).
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = pointerCount;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // 放大时或双指缩放时不让外层 ViewPager 抢走事件
                if (getParent() != null && (isZoomed() || pointerCount > 1)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isZoomed() && getDrawable() != null) {
                    // Moves by the change in the midpoint, then checkBounds pulls the image back
                    // if the move left a gap.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBounds();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to 0 makes the first event of the next gesture record a fresh
                // reference point.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void checkBounds() {
        Drawable d = getDrawable();
        // The drawable's own bounds mapped through the matrix give where the image is drawn on
        // screen.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        int width = getWidth();
        int height = getHeight();
        float dx = 0;
        float dy = 0;
        // Example: view width 1080 and image spanning 200..1400 is wider than the view with a gap
        // on the left, so dx is -200 and it then spans 0..1200.
        if (rect.width() <= width) {
            dx = width / 2f - rect.centerX();
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = height / 2f - rect.centerY();
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
