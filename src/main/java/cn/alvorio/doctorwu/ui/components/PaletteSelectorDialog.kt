/*
 * Shows a theme-colour picker as an alert dialog, with the colours from getThemeColors() laid out
 * in a four-column grid. Each swatch is identified by its position in that list. Tapping a swatch
 * saves that index to DataStore under THEME_COLOR_KEY, passes it to onSelectItem, and then calls
 * onDismiss. The swatch whose index equals initKey shows a check mark, and the confirm button only
 * dismisses the dialog.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.THEME_COLOR_KEY
import cn.alvorio.doctorwu.ui.theme.getThemeColors
import cn.alvorio.doctorwu.util.DataStoreUtils

/**
 * initKey is compared with grid positions, so it must be an index into getThemeColors(). A value
 * outside that range just leaves every swatch unmarked.
 */
@Composable
fun PaletteSelectorDialog(
    initKey: Int,
    title: String? = "选择主题",
    confirmText: String? = "关闭",
    onDismiss: () -> Unit = {},
    onSelectItem: (Int) -> Unit
) {
    // The dialog holds no selection state of its own, so the caller must stop showing it when
    // onDismiss fires.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
            }) {
                TextContent(confirmText, color = AppTheme.colors.textPrimary)
            }
        },
        modifier = Modifier
            .defaultMinSize(minWidth = 300.dp)
            .wrapContentSize()
            .background(AppTheme.colors.mainColor),
        title = {
            MediumTitle(title)
        },
        text = {
            LazyVerticalGrid(columns = GridCells.Fixed(4), content = {
                val themeColors = getThemeColors()
                itemsIndexed(themeColors) { key, color ->
                    Box(
                        Modifier
                            .padding(5.dp)
                            .wrapContentSize()
                            .background(AppTheme.colors.mainColor, RoundedCornerShape(24.dp))
                            .clickable {
                                // Persist the chosen palette index before notifying the caller
                                DataStoreUtils.saveSyncIntData(THEME_COLOR_KEY, key)
                                // The caller gets the same index that was just persisted. For
                                // example, tapping the third swatch saves and reports 2.
                                onSelectItem(key)
                                // The dialog is closed right after a pick, so the check mark never
                                // moves to the new swatch while the dialog is open.
                                onDismiss()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // A 48dp square clipped with a 24dp corner radius, half its side, draws a
                        // full circle.
                        Box(
                            Modifier
                                .width(48.dp)
                                .height(48.dp)
                                .align(Alignment.Center)
                                .clip(RoundedCornerShape(24.dp))
                                .background(color)
                        )
                        // The icon is tinted with mainColor so it stands out against the coloured
                        // circle it is centred over.
                        if (key == initKey) {
                            Icon(
                                Icons.Default.Done, "done",
                                modifier = Modifier.align(Alignment.Center),
                                tint = AppTheme.colors.mainColor
                            )
                        }
                    }
                }
            })
        }
    )
}
