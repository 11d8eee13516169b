/*
 * Links a category to an article; every field, ids and order included, is a non-null String.
 */
package cn.alvorio.doctorwu.data

data class catezixunItem(val category_article_id: String, val category_id: String, val value_id: String, val value_type: String, val article_order: String, val article_created: String, val article_title: String, val article_image: String)
