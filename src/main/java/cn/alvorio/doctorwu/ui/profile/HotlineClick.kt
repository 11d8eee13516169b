/*
 * When the hotline row is tapped, this opens the hotline number through a view intent on a tel:
 * URI, started from MainActivity's shared context.
 */
package cn.alvorio.doctorwu.ui.profile

import android.content.Intent
import android.net.Uri
import cn.alvorio.doctorwu.MainActivity

internal object HotlineClick : () -> Unit {
    override fun invoke() {
        MainActivity.activityContext.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "tel:13000000000"
                )
            )
        )
    }

}
