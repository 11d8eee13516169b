/*
 * Turns register-screen events into navigation and toasts. PopBack pops the given controller's
 * back stack. Error and Info show a short Toasty message on MainActivity.activityContext. Pass it
 * to collect on a RegisterViewEvent flow.
 */
package cn.alvorio.doctorwu.ui.login

import android.widget.Toast

import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.util.toasty.Toasty

import kotlinx.coroutines.flow.FlowCollector

internal class RegisterPageCollector(private val navCtrl: NavHostController) :
    FlowCollector<RegisterViewEvent> {
    override suspend fun emit(event: RegisterViewEvent) {
        when (event) {
            is RegisterViewEvent.PopBack -> navCtrl.popBackStack()
            is RegisterViewEvent.Error -> Toasty.error(MainActivity.activityContext, event.message, Toast.LENGTH_SHORT, true).show()
            is RegisterViewEvent.Info -> Toasty.info(MainActivity.activityContext, event.message, Toast.LENGTH_SHORT, true).show()
        }
    }
}
