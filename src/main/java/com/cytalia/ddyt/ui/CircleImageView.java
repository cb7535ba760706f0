/*
 * Clips normal ImageView drawing to the largest circle centred in the view, rebuilding the path on
 * each onDraw so it follows size changes.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView（头像）：绘制时裁剪成内切圆
 */
public class CircleImageView extends ImageView {

    private Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100×60 view the circle has radius 30 centred at (50, 30), so the left and right
        // ends are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore keep the clip to the image drawing only.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
