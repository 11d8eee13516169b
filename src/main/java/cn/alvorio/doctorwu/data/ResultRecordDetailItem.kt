/*
 * Holds one detail item of a result record, with its value, unit, reference range and comments,
 * all nullable, and can be passed between Android components as a Parcelable.
 */
package cn.alvorio.doctorwu.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties, so any property added here
 * is sent too. record_detail_created is the only var, so it alone can change after construction.
 */
@Parcelize
data class ResultRecordDetailItem(
    val record_detail_id:String?,
    val family_id:String?,
    val detail_id:String?,                 //项目编号
    val record_id:Int?,                  //父编号
    val category_id:Int?,                //详情编号
    val record_detail_value:String?,      //具体值
    val record_detail_status:String?,     //状态：0、正常
    var record_detail_created:String?,  //创建/修改时间
    val is_delete:Int?,                  //是否删除：0、正常
    val detail_value_desc:String?,        //结果注释：转化前
    val record_detail_descvalue:String?,  //结果注释：转化后
    val cname:String?,                    //名称
    val category_desc:String?,  //注释
    val unit:String?,                     //单位值
    val standard_value:String?,           //参考范围
    val standard_type:String?,            //参考范围编码
    val record_addtime:String?,           //创建/修改时间
    val record_addtime_str:String?        //创建/修改
) : Parcelable
