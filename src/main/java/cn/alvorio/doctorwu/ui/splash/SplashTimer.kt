/*
 * Counts down initValue seconds (the default 3 gives 3000 ms), calling onTickMillis every second
 * and onFinished when it ends.
 */
package cn.alvorio.doctorwu.ui.splash

import android.os.CountDownTimer

class SplashTimer(
    val onTickMillis: () -> Unit,
    val onFinished: () -> Unit,
    val initValue: Long = 3L,
) : CountDownTimer(1000 * initValue, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        onTickMillis()
    }

    override fun onFinish() {
        onFinished()
    }
}
