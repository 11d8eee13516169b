/*
 * A (String)->Unit callback whose every call overwrites txtMobile with its argument.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

class UpdateMobileLambdaB(
    private  val txtMobile: MutableState<String>
):((String)-> Unit){

    override  fun invoke(it:String){
        txtMobile.value = it
    }
}
