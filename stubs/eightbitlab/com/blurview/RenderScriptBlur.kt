// Stand-in for the BlurView library (eightbitlab.com.blurview, JitPack only, not served here), written from this app's callers only.
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.roundToInt

/**
 * The library's default blur. This stand-in blurs in software (three box-blur passes over the
 * pixels, close to a Gaussian blur) instead of through RenderScript.
 */
class RenderScriptBlur(@Suppress("UNUSED_PARAMETER") context: Context) : BlurAlgorithm {

    override fun blur(bitmap: Bitmap, blurRadius: Float): Bitmap {
        val radius = blurRadius.roundToInt().coerceIn(0, 25)
        if (radius == 0) return bitmap
        val width = bitmap.width
        val height = bitmap.height
        var pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var scratch = IntArray(pixels.size)
        repeat(3) {
            boxBlur(pixels, scratch, width, height, radius, horizontal = true)
            boxBlur(scratch, pixels, width, height, radius, horizontal = false)
        }
        val out = if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
        out.setPixels(pixels, 0, width, 0, 0, width, height)
        return out
    }

    override fun destroy() {}

    /** One box-blur pass along rows or columns, from [src] into [dst]. */
    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val window = radius * 2 + 1
        for (line in 0 until lines) {
            fun index(i: Int) = if (horizontal) line * width + i.coerceIn(0, length - 1) else i.coerceIn(0, length - 1) * width + line
            var a = 0; var r = 0; var g = 0; var b = 0
            for (i in -radius..radius) {
                val p = src[index(i)]
                a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            for (i in 0 until length) {
                dst[index(i)] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)
                val outP = src[index(i - radius)]
                val inP = src[index(i + radius + 1)]
                a += (inP ushr 24) - (outP ushr 24)
                r += ((inP shr 16) and 0xff) - ((outP shr 16) and 0xff)
                g += ((inP shr 8) and 0xff) - ((outP shr 8) and 0xff)
                b += (inP and 0xff) - (outP and 0xff)
            }
        }
    }
}
