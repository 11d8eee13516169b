/*
 * Creates a new, uniquely named empty JPEG file in the app cache's images folder and returns a
 * content URI for it through this FileProvider, whose paths come from the filepaths XML resource.
 */
package cn.alvorio.doctorwu.ui.components

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import cn.alvorio.doctorwu.R
import java.io.File

class ComposeFileProvider : FileProvider(
  R.xml.filepaths
) {
  companion object {
    fun getImageUri(context: Context): Uri {
        val directory = File(context.cacheDir, "images")
        // createTempFile throws when the directory does not exist, so it is created first.
        directory.mkdirs()
        val file = File.createTempFile(
            "selected_image_",
            ".jpg",
            directory
        )
        val authority = context.packageName + ".fileprovider"
        return getUriForFile(
            context,
            authority,
            file
        )
    }
  }
}
