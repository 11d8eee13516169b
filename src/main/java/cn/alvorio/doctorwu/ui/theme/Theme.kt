/*
 * Sets up the app's color theming for Compose: two fixed palettes, a composition local that holds
 * the active one, and the AppTheme composable that installs it. AppTheme picks a palette from the
 * requested Theme and animates each of its colors toward the target. It then rebuilds an AppColors
 * from those animated values and provides it through LocalAppColors, where code inside content
 * reads it with AppTheme.colors. It also sets the system bar colors and a ripple indication for
 * the content.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.LocalIndication
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.systemuicontroller.rememberSystemUiController

const val THEME_COLOR_KEY = "theme_color"
const val THEME_STYLE_KEY = "theme_style"

/**
 * The dark palette, used as it is when AppTheme.Theme.Dark is requested.
 */
@Suppress("PrivatePropertyName")
private val DarkColorPalette = AppColors (
    themeUi = black1,
    background = black8,
    listItem = black3,
    divider = black4,
    textPrimary = white4,
    textSecondary = grey1,
    mainColor = white,
    card = white1,
    icon = white4,
    info = info,
    warn = warn,
    success = green3,
    error = red2,
    primaryBtnBg = black1,
    secondBtnBg = white1,
    hot = red,
    placeholder = grey1
)

/**
 * The light palette, also the default of LocalAppColors; AppTheme writes themeColor into its
 * themeUi and primaryBtnBg on every Light composition, so this one instance is shared and changed
 * in place.
 */
@Suppress("PrivatePropertyName")
private val LightColorPalette = AppColors (
    themeUi = themeColor,
    background = background,
    listItem = white,
    divider = white3,
    textPrimary = black3,
    textSecondary = grey1,
    mainColor = white,
    card = white1,
    icon = white4,
    info = info,
    warn = warn,
    success = green3,
    error = red2,
    primaryBtnBg = themeColor,
    secondBtnBg = white3,
    hot = red,
    placeholder = white3
)

/**
 * Current app colors, light palette by default.
 */
var LocalAppColors = compositionLocalOf { LightColorPalette }

/**
 * Access to the current app colors.
 *
 * @see AppColors
 */
object AppTheme {

    /**
     * Reads the AppColors from the nearest enclosing AppTheme, or the light palette when there is
     * none.
     */
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current

    enum class Theme {
        Light,
        Dark,
    }
}

/**
 * Apply color to alpha if the component is disabled
 */
fun Color.applyOpacity(enabled: Boolean): Color {
    // A disabled color keeps its RGB but takes alpha 0.62, so an opaque color is drawn at 62%
    // opacity; an enabled color comes back unchanged.
    return if (enabled) this else this.copy(alpha = 0.62f)
}

@Composable
fun AppTheme(
    theme: AppTheme.Theme = AppTheme.Theme.Light,
    content: @Composable() () -> Unit

) {

    val colors = when (theme) {
        AppTheme.Theme.Light -> {
            LightColorPalette.themeUi = themeColor
            LightColorPalette.primaryBtnBg = themeColor
            LightColorPalette
        }
        AppTheme.Theme.Dark -> {
            DarkColorPalette
        }
    }
    // Each color runs its own 600 ms tween with no delay, so switching from Light to Dark fades
    // every color over 600 ms instead of jumping.
    val themeUi by animateColorAsState(colors.themeUi, TweenSpec(600, 0))
    val background by animateColorAsState(colors.background, TweenSpec(600, 0))
    val listItem by animateColorAsState(colors.listItem, TweenSpec(600, 0))
    val divider by animateColorAsState(colors.divider, TweenSpec(600, 0))
    val textPrimary by animateColorAsState(colors.textPrimary, TweenSpec(600, 0))
    val textSecondary by animateColorAsState(colors.textSecondary, TweenSpec(600, 0))

    val mainColor by animateColorAsState(colors.mainColor, TweenSpec(600, 0))
    val card by animateColorAsState(colors.card, TweenSpec(600, 0))
    val icon by animateColorAsState(colors.icon, TweenSpec(600, 0))
    val info by animateColorAsState(colors.info, TweenSpec(600, 0))
    val warn by animateColorAsState(colors.warn, TweenSpec(600, 0))
    val success by animateColorAsState(colors.success, TweenSpec(600, 0))
    val error by animateColorAsState(colors.error, TweenSpec(600, 0))
    val primaryBtnBg by animateColorAsState(colors.primaryBtnBg, TweenSpec(600, 0))
    val secondBtnBg by animateColorAsState(colors.secondBtnBg, TweenSpec(600, 0))
    val hot by animateColorAsState(colors.hot, TweenSpec(600, 0))
    val placeholder by animateColorAsState(colors.placeholder, TweenSpec(600, 0))
    // These arguments are positional and follow the order of the named palette arguments above; a
    // new AppColors field needs its own animation and its slot here in that same order.
    val appColors = AppColors(
        themeUi,
        background,
        listItem,
        divider,
        textPrimary,
        textSecondary,
        mainColor,
        card,
        icon,
        info,
        warn,
        success,
        error,
        primaryBtnBg,
        secondBtnBg,
        hot,
        placeholder
    )

    // Both bar colors follow mainColor, which is white in both palettes.
    val systemUiController = rememberSystemUiController()
    systemUiController.setStatusBarColor(color = appColors.mainColor)
    systemUiController.setNavigationBarColor(color = AppTheme.colors.mainColor)
    systemUiController.setSystemBarsColor(color = appColors.mainColor)

    ProvideWindowInsets {
        // Makes appColors visible to AppTheme.colors inside content and replaces the default
        // indication with an unbounded white ripple.
        CompositionLocalProvider(
            LocalAppColors provides appColors,
            LocalIndication provides ripple(false, 0.dp, white)
        ) {
            content()
        }
    }
}
