/*
 * Holds one banner record; only banner_id and banner_img must be given, and banner_desc may be
 * null.
 */
package cn.alvorio.doctorwu.data

data class BannerItemBean(val banner_id: Int
                          ,val banner_img: String
                          , val banner_desc:String?
                          ,val banner_type: Int = 0
                          ,val banner_order: Int = 0
                          ,val banner_content: String = ""
                          ,val banner_title: String = ""

                          ,val banner_created: Int = 0
                          ,val banner_status: Int = 0
                          ,val banner_module: Int = 0
                          , val platform:String=""
)
