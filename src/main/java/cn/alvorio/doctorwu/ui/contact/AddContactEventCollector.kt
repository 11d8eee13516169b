/*
 * Handles events collected from the add-contact screen's flow: a pop-back event leaves the page
 * and, for institutional users, goes straight on to the contact detail page; an error event shows
 * a toast.
 */
package cn.alvorio.doctorwu.ui.contact

import android.widget.Toast

import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.route.toJson
import cn.alvorio.doctorwu.util.toasty.Toasty

import kotlinx.coroutines.flow.FlowCollector

class AddContactEventCollector(
    private val navCtrl:NavHostController
):FlowCollector<ContactItemViewEvent>{
    override suspend fun emit(value: ContactItemViewEvent) {
        // Any event other than these two is ignored.
        when(value){
            is ContactItemViewEvent.PopBack->{
                //返回上一页
                navCtrl.popBackStack()
                if(AppUserUtil.isInstitutionalUser){
                    //如果当前用户为机构用户,则直接进入联系人详情页面
                    //当前用户信息作为默认的memberData数据传递
                    val memberData=MemberData(0,"", AppUserUtil.defaultUser,0,0,1)
                    // The member data is serialized to JSON and passed as the memberData query
                    // argument of the route.
                    RouteUtils.navTo(navCtrl,"contact_detail?memberData=" + memberData.toJson())
                }
            }
            is ContactItemViewEvent.ErrorMessage ->{
                // Toasty's error toast is short, and the final true turns on its icon.
                Toasty.error(MainActivity.activityContext, value.message, Toast.LENGTH_SHORT, true).show()
            }
            else->{}
        }
    }

}
