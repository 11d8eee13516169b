/*
 * Bundles two Int values with a no-argument click callback.
 */
package cn.alvorio.doctorwu.ui.home

data class ModItem(val name: Int, val img: Int, val click: () -> Unit)
