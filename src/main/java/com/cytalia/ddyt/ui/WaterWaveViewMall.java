/*
 * Adds only constructors to WaterWaveView, so it measures, draws and takes progress exactly as
 * that class does.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商城列表行里的水波进度，画法与 WaterWaveView 相同
 */
public class WaterWaveViewMall extends WaterWaveView {

    public WaterWaveViewMall(Context context) {
        super(context);
    }

    public WaterWaveViewMall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
