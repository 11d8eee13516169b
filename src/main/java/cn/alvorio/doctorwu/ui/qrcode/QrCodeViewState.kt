/*
 * Sealed screen states for the QR code flow: idle, loading, an error or login message, or the
 * loaded member data.
 */
package cn.alvorio.doctorwu.ui.qrcode

import cn.alvorio.doctorwu.data.MemberData

sealed interface QrCodeViewState {
    object Idle : QrCodeViewState
    object Loading : QrCodeViewState
    data class Error(val errorMessage: String) : QrCodeViewState
    data class Success(val data : MemberData) : QrCodeViewState
    data class Login(val errorMessage: String) : QrCodeViewState
}
