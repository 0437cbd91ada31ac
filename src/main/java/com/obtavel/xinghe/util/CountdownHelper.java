/*
 * Runs one shared countdown through static fields. start replaces the timer and callback, cancel
 * stops the current timer, and finish cancels it and fires the callback's finish at once.
 */
package com.obtavel.xinghe.util;

import android.os.CountDownTimer;

public class CountdownHelper {

    private static CountDownTimer timer;
    private static TimerCallback callback;

    public static void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Stops the countdown now and runs its finish, as if its time had run out. */
    public static void finish() {
        cancel();
        // If start was never called, callback is null and finish only calls cancel.
        if (callback != null) {
            callback.onFinish();
        }
    }

    public interface TimerCallback {
        void onTick(long secondsLeft);

        void onFinish();
    }
    public static void start(long millisInFuture, long countDownInterval,
                             TimerCallback call) {

        callback = call;
        timer = new CountDownTimer(millisInFuture, countDownInterval - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts the remaining milliseconds to whole seconds, adding 15 ms so a tick
                // that lands just under a second boundary still counts that second, e.g. 59990
                // gives 60005 / 1000 = 60.
                callback.onTick((millisUntilFinished + 15) / 1000);

            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        }.start();
    }


}
