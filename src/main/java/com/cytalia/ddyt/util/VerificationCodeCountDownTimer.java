/*
 * Drives a Button from a CountDownTimer: each tick disables it and shows the whole seconds left,
 * and onFinish restores the request text and re-enables it. The caller starts the timer with
 * start().
 */
package com.cytalia.ddyt.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮显示剩余秒数且不可点，结束后恢复。
 */
public class VerificationCodeCountDownTimer extends CountDownTimer {

    private Button mButton;

    /**
     * @param millisInFuture    倒计时总时长（毫秒）
     * @param countDownInterval 每次 onTick 的间隔（毫秒）
     */
    public VerificationCodeCountDownTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        // Integer division rounds down, for example 59999 ms left shows 59.
        mButton.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mButton.setText("获取验证码");
        mButton.setClickable(true);
    }
}
