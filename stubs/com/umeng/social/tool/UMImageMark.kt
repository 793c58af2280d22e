// Stand-in for Umeng share's image mark (no registry here serves it): keeps its settings.
package com.umeng.social.tool

import android.graphics.Bitmap

class UMImageMark {
    var gravity = 0
        private set
    var markBitmap: Bitmap? = null
        private set
    // left, top, right, bottom
    var margins = intArrayOf(0, 0, 0, 0)
        private set

    fun setGravity(gravity: Int) { this.gravity = gravity }
    fun setMarkBitmap(bitmap: Bitmap?) { markBitmap = bitmap }
    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) { margins = intArrayOf(left, top, right, bottom) }
}
