/*
 * Holds the label content for two text buttons on the login page. Each label is stored once as a
 * RowScope lambda, so it can be passed directly as a button's content. Each lambda joins two
 * string resources with no separator and shows the result as 13sp dark-gray Text.
 */
package cn.alvorio.doctorwu.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import cn.alvorio.doctorwu.R

object LoginPageComposableSingletons {
    // Label of the "forgot password" text button
    internal val forgetPasswordText: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(R.string.forget) +
                    stringResource(R.string.password),
                fontSize = 13.sp,
                color = Color.DarkGray
            )
        }

    // Label of the "new user, register" text button
    internal val newUserRegisterText: @Composable (RowScope.() -> Unit) =
        {
            Text(
                stringResource(R.string.newUser) +
                    stringResource(R.string.register),
                fontSize = 13.sp,
                color = Color.DarkGray
            )
        }
}
