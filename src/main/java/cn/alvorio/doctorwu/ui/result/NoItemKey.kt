package cn.alvorio.doctorwu.ui.result

object NoItemKey: Function1<Any?, Void?>{
    /**
     * Returns null for every input, whatever it is.
     */
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
