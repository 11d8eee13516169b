/*
 * Runs the app once and reports rather than checks. It prints the text, or failing that the
 * content description, of every semantics node, indented by depth, both at the splash and after 4
 * s of looper time. It writes PNG screenshots only when Robolectric's native graphics mode is
 * active.
 */
package cn.alvorio.doctorwu

import android.graphics.Bitmap
import android.os.Looper
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import java.io.File
import java.time.Duration

/**
 * The start command (see README): runs the app in Robolectric and prints what the screen shows; with
 * -Drobolectric.graphicsMode=NATIVE (Robolectric's native graphics) it also saves screenshots.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    init { TestServer.pointAppAtIt() }

    /**
     * createAndroidComposeRule launches MainActivity itself, which lets show reach rule.activity.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        show("splash")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        rule.waitForIdle()
        show("after start-up")
    }

    private fun show(moment: String) {
        println("== $moment ==")
        rule.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().forEach { print(it, 0) }
        // Screenshots are taken only under NATIVE graphics; in any other mode the method ends
        // after printing.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return
        val png = File(if (moment == "splash") "target/start-splash.png" else "target/start.png")
        val view = rule.activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing if the decor view has not been laid
        // out and still has zero size.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        println("screenshot: ${png.absolutePath}")
    }

    private fun print(node: SemanticsNode, depth: Int) {
        // Text wins over content description. A node with neither, or with blank text, prints
        // nothing, but its children are still visited one level deeper.
        val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        if (!text.isNullOrBlank()) println("  ".repeat(depth) + text)
        node.children.forEach { print(it, depth + 1) }
    }
}
