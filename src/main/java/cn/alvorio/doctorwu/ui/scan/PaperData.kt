/*
 * Holds one 15 by 6 grid of feature values; equality and hashing compare every cell deeply, so
 * identical grids count as equal.
 */
package cn.alvorio.doctorwu.ui.scan

data class PaperData(val features: Array<FloatArray> = Array(
    ITEM_SIZE) { FloatArray(COL_SIZE) }) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PaperData

            if (!features.contentDeepEquals(other.features)) return false

            return true
        }

        override fun hashCode(): Int {
            return features.contentDeepHashCode()
        }

}
