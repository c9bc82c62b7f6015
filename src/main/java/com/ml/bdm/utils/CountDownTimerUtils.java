/*
 * Counts down on a button, disabling it and showing the seconds left on each tick, then restores
 * the send-code label and enables it when time runs out.
 */
package com.ml.bdm.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimerUtils extends CountDownTimer {
    private Button button;

    /**
     * @param button            记时显示要用的
     * @param millisInFuture    总时间，毫秒
     * @param countDownInterval 时间流逝的间隔，毫秒
     */
    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division floors the value: 59,999 ms left shows 59.
        button.setText((millisUntilFinished / 1000) + "秒后可重新发送");
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setClickable(true);
    }
}
