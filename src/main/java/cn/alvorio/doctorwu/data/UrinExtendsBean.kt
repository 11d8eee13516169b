package cn.alvorio.doctorwu.data

// 尿化验扩展信息
data class UrinExtendsBean(
        // 尿液气味 13：重度 14：中度
        var color: Int = 0,
        // 喝水 26：1瓶以下 29：1瓶以上
        var water_intake: Int = 0,
        // 尿有泡泡 5 是  18 否
        var foam: Int = 0,
        // 用药情况 没用药没填 9 是 6 否
        var medicine: Int = 0,
        // 心情 0：没填 30：良好 31：普通 32：低落
        var mood: Int = 0,
        // 膳食情况描述
        var eating_desc: String? = null
)
