/*
 * Three optional text fields, each defaulting to null, so an instance needs no arguments.
 */
package cn.alvorio.doctorwu.data

data class ProductinfoBean(val product_name:String?=null,
                           val version:String?=null,
                           val certificate_number:String?=null
)
