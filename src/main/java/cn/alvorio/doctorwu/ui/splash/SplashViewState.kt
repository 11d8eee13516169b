/*
 * Splash screen states: Idle at start, Loading, Error with a message, or Success carrying the
 * loaded advertisement.
 */
package cn.alvorio.doctorwu.ui.splash

import cn.alvorio.doctorwu.data.SystemAdvertisementBean

sealed interface SplashViewState {

    object Idle : SplashViewState

    object Loading : SplashViewState

    data class Error(val errorMessage: String) : SplashViewState

    data class Success(val data: SystemAdvertisementBean) : SplashViewState
}
