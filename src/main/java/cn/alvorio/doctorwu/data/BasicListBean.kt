/*
 * Same shape as BasicBean, except the payload is a nullable ArrayList of T.
 */
package cn.alvorio.doctorwu.data

data class BasicListBean<T>(var status:Int, var data:ArrayList<T>?, var message:String?)
