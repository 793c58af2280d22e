// Stand-in for Umeng share's image (no registry here serves it): keeps what it was made from.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap
import com.umeng.social.tool.UMImageMark

class UMImage private constructor(val url: String?, val bitmap: Bitmap?, val mark: UMImageMark?, val resId: Int) {
    constructor(context: Context, url: String) : this(url, null, null, 0)
    constructor(context: Context, bitmap: Bitmap, mark: UMImageMark) : this(null, bitmap, mark, 0)
    constructor(context: Context, resId: Int) : this(null, null, null, resId)

    var thumb: UMImage? = null
        private set

    fun setThumb(thumb: UMImage) { this.thumb = thumb }
}
