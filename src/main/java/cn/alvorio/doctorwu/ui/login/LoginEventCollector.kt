/*
 * Reacts to each login view event as a flow collector: Error and Info each show a short Toasty
 * toast of the event's message on MainActivity.activityContext, and PopBack pops the back stack of
 * the controller passed in. Because emit is a suspend function, it runs inside whichever coroutine
 * collects the event flow.
 */
package cn.alvorio.doctorwu.ui.login

import android.widget.Toast
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.util.toasty.Toasty
import kotlinx.coroutines.flow.FlowCollector

internal class LoginEventCollector(
    private val navCtrl: NavHostController
) : FlowCollector<LoginViewEvent> {

    override suspend fun emit(value: LoginViewEvent) {
        when (value) {
            is LoginViewEvent.Error -> {
                Toasty
                    .error(
                        MainActivity.activityContext,
                        value.message,
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
            }
            is LoginViewEvent.PopBack -> {
                // popBackStack returns false when nothing can be popped, and that result is
                // dropped here.
                navCtrl.popBackStack()
            }
            is LoginViewEvent.Info -> {
                Toasty
                    .info(
                        MainActivity.activityContext,
                        value.message,
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
            }
        }
    }
}
