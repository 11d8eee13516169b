/*
 * Sealed actions for the QR scan screen; the only one signals a successful scan.
 */
package cn.alvorio.doctorwu.ui.qrcode

sealed class QrScanViewAction {
    object SuccScan : QrScanViewAction()
}
