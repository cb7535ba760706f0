/*
 * A single-line TextView whose text scrolls as a marquee for as long as it is shown, with no focus
 * needed.
 */
package com.cytalia.ddyt.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯 TextView（不需要获得焦点）
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee loop forever instead of stopping after a set
        // number of passes.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs a marquee only while it is focused or selected, so always answering true keeps
     * the text moving.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
