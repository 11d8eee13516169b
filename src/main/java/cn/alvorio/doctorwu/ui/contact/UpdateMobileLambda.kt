/*
 * A function object that stores each string it receives in txtMobile.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

class UpdateMobileLambda(
    private  val txtMobile: MutableState<String>
) : (String)->Unit{

    override fun invoke(it: String) {
        txtMobile.value = it
    }
}
