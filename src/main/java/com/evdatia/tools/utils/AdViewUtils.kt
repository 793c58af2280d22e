/*
 * Forces the child views of a container to the container's own measured size on every display
 * frame.
 */
package com.evdatia.tools.utils

import android.view.Choreographer
import android.view.View.MeasureSpec
import android.view.ViewGroup

object AdViewUtils {
    /**
     * React Native does not lay out views that native code adds, so the children are measured and
     * laid out at the view's size on every frame.
     */
    fun setupLayoutHack(view: ViewGroup) {
        // The callback posts itself again at the end of each frame, so it keeps running; nothing
        // here removes it.
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    child.measure(
                        MeasureSpec.makeMeasureSpec(view.measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY)
                    )
                    // Each child is placed at the top-left corner and fills the parent; for
                    // example, a 300 by 200 parent gives every child 300 by 200.
                    child.layout(0, 0, child.measuredWidth, child.measuredHeight)
                }
                Choreographer.getInstance().postFrameCallback(this)
            }
        })
    }
}
