/*
 * Draws a card that shows the signed-in user's QR code, built as a composable lambda rather than a
 * function. It reads the current user from AppUserUtil.selfState.value three times: for the
 * nickname and mobile label, and for the image path. The image is fetched with Coil's AsyncImage.
 * The rest of the card is static text from string resources, sized with the theme's safeSpace and
 * heading values.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.theme.h4
import cn.alvorio.doctorwu.ui.theme.h5
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.white

import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The padding comes before clip and background, so it acts as an outer margin. With safeSpace
 * doubled on every side, the white rounded area starts inset from the parent rather than touching
 * its edges.
 */
val myQRCodeCard: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                vertical = safeSpace * 2,
                horizontal = safeSpace * 2
            )
            .clip(shape = RoundedCornerShape(15.dp))
            .background(white),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // This spacer pairs with the one at the bottom, giving equal inner space above the title
        // and below the last line.
        Spacer(modifier = Modifier.height(safeSpace * 2))

        // The two strings are joined directly, with no separator, so any spacing has to be inside
        // the resources themselves.
        Text(
            text = stringResource(R.string.app_name) + stringResource(R.string.userQRCode),
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(safeSpace),
            fontSize = h4,
            fontWeight = FontWeight.ExtraBold
        )

        // A null selfState value makes the safe calls yield null, which string concatenation
        // renders as the text "null".
        Text(
            text = "【" + AppUserUtil.selfState.value?.user_nickname + " / " + AppUserUtil.selfState.value?.user_mobile + "】",
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(safeSpace + 4.dp),
            fontSize = h5,
            fontWeight = FontWeight.Bold
        )

        // The request URL is a fixed prefix plus user_code_path. If selfState is null, the text
        // "null" is appended and the request fails. The placeholder drawable stays shown while the
        // image loads, and crossfade fades the result in. Fit scales the image inside the 268dp
        // square without cropping it.
        AsyncImage(
            model = ImageRequest.Builder(context = LocalContext.current)
                .data("https://image.app.example/usercode" + AppUserUtil.selfState.value?.user_code_path)
                .crossfade(true)
                .build(),
            contentDescription = stringResource(R.string.unknown),
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .size(268.dp),
            placeholder = painterResource(id = R.drawable.ic_author),
            contentScale = ContentScale.Fit
        )

        Text(
            text = stringResource(R.string.QRcodeInfo1),
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(vertical = safeSpace),
            fontSize = h6,
            fontWeight = FontWeight.Bold
        )

        // This line sits in light gray with no padding, directly under the bolder info line, which
        // marks it as secondary text.
        Text(
            text = stringResource(R.string.QRcodeInfo2),
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            color = Color.LightGray,
            fontSize = h6
        )

        Spacer(modifier = Modifier.height(safeSpace * 2))
    }
}
