// Stand-in for the BlurView library (eightbitlab.com.blurview, JitPack only, not served here), written from this app's callers only.
package eightbitlab.com.blurview

import android.graphics.Bitmap

/** A way of blurring a picture. */
interface BlurAlgorithm {
    /** Blurs [bitmap] with [blurRadius] (pixels) and returns the blurred picture. */
    fun blur(bitmap: Bitmap, blurRadius: Float): Bitmap

    /** Frees what the algorithm holds. */
    fun destroy()
}
