/*
 * Handles one-off events from ScanViewModel. An error event becomes an error toast. A success
 * event first posts the cropped paper picture when one was captured, then leaves the scan page and
 * opens WebActivity on the record's detail page.
 */
package cn.alvorio.doctorwu.ui.scan

import android.content.Intent
import android.widget.Toast
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.util.Base64Utils
import cn.alvorio.doctorwu.util.ImageUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ScanEventCollector(
    private val opencvAnalyzer: OpencvAnalyzer,
    private val viewModel: ScanViewModel,
    private val navCtrl: NavHostController
) : FlowCollector<ScanViewEvent> {
    override suspend fun emit(value: ScanViewEvent) {
        when (value) {
            is ScanViewEvent.ErrorMessage -> Toasty.error(
                MainActivity.activityContext,
                value.message,
                Toast.LENGTH_SHORT,
                true
            ).show()

            is ScanViewEvent.SuccessBack -> {
                // A bitmapPaper 10 pixels high or less counts as no picture, so nothing is posted
                // and the page goes straight on to the record.
                if (opencvAnalyzer.bitmapPaper.height > 10) {
                    // The !! throws if Bitmap2Bytes returns null; paperPic and recordId are both
                    // set before PostPic is dispatched, and a 500 ms pause follows before the page
                    // is left.
                    viewModel.viewStates.paperPic =
                        ImageUtil.Bitmap2Bytes(opencvAnalyzer.bitmapPaper)!!
                            .run(Base64Utils::encode)
                    viewModel.viewStates.recordId = value.recordId
                    viewModel.dispatch(ScanViewAction.PostPic)
                    delay(500.toDuration(DurationUnit.MILLISECONDS))
                }
                navCtrl.popBackStack()
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                // The query string comes from getQcUrlRequestParams when record_type is above zero
                // and from getUrlRequestParams otherwise, with record_id and record_type appended
                // after it; the address travels as the intent's action, not its data.
                intent.setAction("https://web.scanner.example/urine-record/detail" + (if (AppUserUtil.record_type > 0) AppUserUtil.getQcUrlRequestParams() else AppUserUtil.getUrlRequestParams()) + "&record_id=" + value.recordId + "&record_type=" + AppUserUtil.record_type)
                MainActivity.activityContext.startActivity(intent)
            }
        }

    }
}
