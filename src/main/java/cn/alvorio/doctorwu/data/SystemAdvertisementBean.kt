package cn.alvorio.doctorwu.data

// { isshow: 0, img: "", url: "", title: "" }
data class SystemAdvertisementBean(
        val isshow: Int = 0,
        val img: String? = null,
        val url: String? = null,
        val title: String? = null
)
