/*
 * Pairs an integer status and a nullable message with a nullable payload of type T.
 */
package cn.alvorio.doctorwu.data

data class BasicBean<T>(var status: Int, var data: T?, var message:String?)
