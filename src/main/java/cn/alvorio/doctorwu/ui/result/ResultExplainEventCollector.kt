/*
 * Turns one-off events from the result-explain screen into UI actions. A PopBack event pops the
 * navigation back stack, and an ErrorMessage event shows an error toast built from the event's
 * message.
 */
package cn.alvorio.doctorwu.ui.result

import android.widget.Toast
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.util.toasty.Toasty
import kotlinx.coroutines.flow.FlowCollector

class ResultExplainEventCollector(
    private val navCtrl: NavHostController,
) : FlowCollector<ResultExplainViewEvent> {
    override suspend fun emit(event: ResultExplainViewEvent) {
        when (event) {
            is ResultExplainViewEvent.PopBack -> {
                navCtrl.popBackStack()
            }
            is ResultExplainViewEvent.ErrorMessage -> {
                // The toast's context comes from MainActivity.activityContext, not from this
                // collector's constructor.
                Toasty.error(
                    MainActivity.activityContext,
                    event.message,
                    Toast.LENGTH_SHORT,
                    true
                ).show()
            }
        }
    }
}
