package cn.alvorio.doctorwu.ui.result

internal object BulbNoKey : (Any?) -> Nothing? {
    /**
     * This returns null for every input, so all items map to the same null type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
