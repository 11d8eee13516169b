package cn.alvorio.doctorwu.scan

import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.PaperRightBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the scan rests on that the scan tests reach only in part. */
@RunWith(AndroidJUnit4::class)
class ScanRulesTest {
    /** Before the rights are loaded every kind passes; then each colour code reads its own count, others are refused. */
    @Test fun paperRightReadsTheCountOfItsColourOnceLoaded() {
        AppUserUtil.hasInitPaperRight = false
        assertEquals(listOf(true, true, true), listOf(0, 2, 14).map(AppUserUtil::hasPaperRight))
        AppUserUtil.hasInitPaperRight = true
        AppUserUtil.paperRight = PaperRightBean(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, null)
        // 2 = 14 pads (type_14), 14 = 2 pads (type_2_red_14); 1 (green 14, null count), 5 (blue 14), 0 and 20 are not
        assertEquals(mapOf(2 to true, 14 to true, 1 to false, 5 to false, 3 to false, 0 to false, 20 to false),
            listOf(2, 14, 1, 5, 3, 0, 20).associateWith(AppUserUtil::hasPaperRight))
    }
}
