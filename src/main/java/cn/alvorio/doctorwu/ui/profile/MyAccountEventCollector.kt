package cn.alvorio.doctorwu.ui.profile

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

/**
 * 响应页面事件
 */
class MyAccountEventCollector(private val navCtrl: NavHostController) :
    FlowCollector<MyAccountViewEvent> {
    /**
     * PopBack and ErrorMessage both pop one screen; any other event is ignored.
     */
    override suspend fun emit(value: MyAccountViewEvent) {
        if (value is MyAccountViewEvent.PopBack) {
            navCtrl.popBackStack()
        } else if (value is MyAccountViewEvent.ErrorMessage) {
            navCtrl.popBackStack()
        }

    }
}
