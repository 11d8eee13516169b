package cn.alvorio.doctorwu.ui.profile

import android.widget.Toast
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.util.toasty.Toasty
import kotlinx.coroutines.flow.FlowCollector

/**
 * 响应页面事件
 */
class MyAccountEventCollector(private val navCtrl: NavHostController) :
    FlowCollector<MyAccountViewEvent> {
    /**
     * PopBack pops one screen and ErrorMessage shows its message; any other event is ignored.
     */
    override suspend fun emit(value: MyAccountViewEvent) {
        if (value is MyAccountViewEvent.PopBack) {
            navCtrl.popBackStack()
        } else if (value is MyAccountViewEvent.ErrorMessage) {
            Toasty.error(MainActivity.activityContext, value.message, Toast.LENGTH_SHORT, true).show()
        }

    }
}
