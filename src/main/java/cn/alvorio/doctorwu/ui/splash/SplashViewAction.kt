/*
 * Actions the splash screen sends to SplashViewModel; BANNER asks it to load the system advert.
 */
package cn.alvorio.doctorwu.ui.splash

sealed class SplashViewAction {

    object BANNER : SplashViewAction()
}
