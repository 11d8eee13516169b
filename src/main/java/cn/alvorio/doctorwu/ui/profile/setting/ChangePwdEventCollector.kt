/*
 * Applies ChangePwdViewEvent values from a flow to the UI. PopBack pops the navigation back stack,
 * and ErrorMessage shows a short error toast using MainActivity's shared activityContext.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import android.widget.Toast

import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.util.toasty.Toasty

import kotlinx.coroutines.flow.FlowCollector

internal class ChangePwdEventCollector(
	private val navCtrl: NavHostController
) : FlowCollector<ChangePwdViewEvent> {
	override suspend fun emit(value: ChangePwdViewEvent) {
		when (value) {
			is ChangePwdViewEvent.PopBack -> navCtrl.popBackStack()
			is ChangePwdViewEvent.ErrorMessage -> Toasty.error(MainActivity.activityContext, value.message, Toast.LENGTH_SHORT, true).show()
		}
	}
}
