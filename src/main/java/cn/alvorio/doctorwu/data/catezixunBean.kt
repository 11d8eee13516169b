/*
 * Wraps a nullable, mutable list of catezixunItem entries under article_data.
 */
package cn.alvorio.doctorwu.data

data class catezixunBean(var article_data: ArrayList<catezixunItem>?)
