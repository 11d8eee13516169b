/*
 * Draws the PNG frames shown to the camera and picks the colours they paint. fourteenPads reads
 * the chart levels from the server's data file once. For each category it keeps the in-gamut level
 * farthest from paper white (L 100, a 0, b 0) by Euclidean Lab distance. strip paints those levels
 * as sRGB through labToRgb, and draw makes the canvas, lets the caller paint, and writes the file,
 * creating its folder first.
 */
package cn.alvorio.doctorwu.scan

import com.google.gson.JsonParser
import java.awt.Color
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Pictures the tests show to the camera: what the phone sees upright, 1080 x 1920, the scan region being the band
 * y 192..576. A strip is a white 920 x 66 bar at x 80..1000, y 350..416 on a dark (40,40,40) table, its pads 40 x 46
 * at a pitch of 60.
 */
object StripPictures {
    /** A chart level of the stand-in server (stubs/server/data.json): category, level name and its CIE Lab colour. */
    class Level(val categoryId: Int, val name: String, val lab: DoubleArray)

    /**
     * For each pad of the 14-pad strip (pad i reads category i+1), the chart level whose colour lies farthest from the
     * white paper and inside sRGB: the pads the test paints and the levels the server must grade them as.
     */
    val fourteenPads: List<Level> by lazy {
        /**
         * The path is relative to the directory the tests run in.
         */
        val data = JsonParser.parseString(File("../stubs/server/data.json").readText()).asJsonObject
        val categories = data.getAsJsonArray("categories").map { it.asJsonObject }
        (1..14).map { id ->
            val c = categories.first { it.get("category_id").asInt == id }
            c.getAsJsonArray("levels").map { it.asJsonArray }
                .map { Level(id, it[0].asString, doubleArrayOf(it[2].asDouble, it[3].asDouble, it[4].asDouble)) }
                .filter { inGamut(it.lab) }
                .maxBy { dE(it.lab, doubleArrayOf(100.0, 0.0, 0.0)) }
        }
    }

    fun strip(file: File, pads: List<Level>, tiltDegrees: Double = 0.0): File = draw(file) { g ->
        g.transform(AffineTransform.getRotateInstance(Math.toRadians(tiltDegrees), 540.0, 383.0))
        g.color = Color.WHITE
        g.fillRect(80, 350, 920, 66)
        // Centres the pads in the bar: 14 pads span 13 × 60 + 40 = 820 px, leaving 100, so the
        // first starts at 80 + 50 = 130 and the last ends at 950.
        val first = 80 + (920 - ((pads.size - 1) * 60 + 40)) / 2
        pads.forEachIndexed { i, level ->
            g.color = Color(labToRgb(level.lab))
            // Pads run from y 360 to 406, leaving 10 px of white above and below inside the bar.
            g.fillRect(first + i * 60, 360, 40, 46)
        }
    }

    /** The table with nothing on it; [grey] 0 is a black picture. */
    fun empty(file: File, grey: Int = 40): File = draw(file, grey) {}

    private fun draw(file: File, background: Int = 40, paint: (java.awt.Graphics2D) -> Unit): File {
        val img = BufferedImage(1080, 1920, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(background, background, background)
        g.fillRect(0, 0, 1080, 1920)
        paint(g)
        g.dispose()
        file.parentFile?.mkdirs()
        ImageIO.write(img, "png", file)
        return file
    }

    /**
     * Plain CIE76 colour difference: the straight-line distance between two L, a, b points.
     */
    fun dE(a: DoubleArray, b: DoubleArray) = sqrt((0..2).sumOf { (a[it] - b[it]).pow(2) })

    private fun linear(lab: DoubleArray): DoubleArray {
        // The inverse of the Lab companding function: a cube above 6/29 and a straight line below
        // it.
        fun f(t: Double) = if (t > 6.0 / 29) t * t * t else 3 * (6.0 / 29).pow(2) * (t - 4.0 / 29)
        val fy = (lab[0] + 16) / 116
        // X and Z are scaled by the D65 white point, whose Y is 1.
        val x = 0.95047 * f(fy + lab[1] / 500)
        val y = f(fy)
        val z = 1.08883 * f(fy - lab[2] / 200)
        // The standard XYZ to linear sRGB matrix; results outside 0..1 mean sRGB cannot show the
        // colour.
        return doubleArrayOf(3.2406 * x - 1.5372 * y - 0.4986 * z, -0.9689 * x + 1.8758 * y + 0.0415 * z, 0.0557 * x - 0.2040 * y + 1.0570 * z)
    }

    /**
     * Levels that fail here cannot be painted faithfully, so fourteenPads never picks them.
     */
    private fun inGamut(lab: DoubleArray) = linear(lab).all { it in 0.0..1.0 }

    /** CIE Lab (D65) to packed sRGB. */
    fun labToRgb(lab: DoubleArray): Int = linear(lab).map { c ->
        val s = if (c <= 0.0031308) 12.92 * c else 1.055 * c.pow(1 / 2.4) - 0.055
        (s * 255).roundToInt().coerceIn(0, 255)
    }.let { (r, g, b) -> (r shl 16) or (g shl 8) or b }

}
