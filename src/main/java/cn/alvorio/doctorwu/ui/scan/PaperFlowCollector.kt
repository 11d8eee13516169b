/*
 * Collects colour features from the OpencvAnalyzer until TOTAL_FRAMES of them are stored. At that
 * point it has the analyzer pick the paper type and either moves the scan on with EnoughData or,
 * when the user lacks the right for that type, warns and leaves the page. The list it fills is the
 * view model's own hsvLabVals, passed in by ScanPage.
 */
package cn.alvorio.doctorwu.ui.scan

import android.widget.Toast
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class PaperFlowCollector(
    private val hsvLabVals: MutableList<Array<FloatArray>>,
    private val viewModel: ScanViewModel,
    private val opencvAnalyzer: OpencvAnalyzer,
    private val noRight: String,
    private val navCtrl: NavHostController) : FlowCollector<PaperData> {
    override suspend fun emit(value: PaperData) {
        // The flow's initial all-zero table is no frame and is not stored.
        if (hsvLabVals.size < TOTAL_FRAMES && value != PaperData()) {
            hsvLabVals.add(value.features)
            // With TOTAL_FRAMES at 10, this branch runs on the add that stores the tenth entry;
            // later emissions fail the size check above and change nothing.
            if (hsvLabVals.size == TOTAL_FRAMES) {
                viewModel.viewStates.paperType = opencvAnalyzer.GetPaperColor()
                LogUtil.logE("paperType: ${viewModel.viewStates.paperType}")
                // When paper rights were never initialized, no check is made and the scan goes on.
                if (!AppUserUtil.hasInitPaperRight) {
                    viewModel.dispatch(ScanViewAction.EnoughData)
                } else {
                    if (!AppUserUtil.hasPaperRight(viewModel.viewStates.paperType)) {
                        Toasty.warning(MainActivity.activityContext, noRight, Toast.LENGTH_LONG, true).show()
                        // The page is popped only after a two-second pause that follows the
                        // warning toast.
                        delay(2.toDuration(DurationUnit.SECONDS))
                        navCtrl.popBackStack()
                    } else {
                        viewModel.dispatch(ScanViewAction.EnoughData)
                    }
                }
            }
        }
    }
}
