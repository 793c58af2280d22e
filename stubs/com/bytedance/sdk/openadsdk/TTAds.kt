// Stand-in for the ad SDK (no registry serves it): loaded ads that show a plain view and then close themselves.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

// A plain view over the activity's content; onShow now, then (posted) the view goes and onClose runs.
private fun showOver(activity: Activity, onShow: () -> Unit, onClose: () -> Unit) {
    val view = TextView(activity).apply { text = "Ad" }
    activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    onShow()
    postMain {
        (view.parent as ViewGroup).removeView(view)
        onClose()
    }
}

class TTFullScreenVideoAd internal constructor() {
    val mediationManager: MediationBaseManager? = MediationBaseManager()
    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity) = showOver(activity, { listener?.onAdShow() }) { listener?.onAdClose() }

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdClose()
    }
}

class TTRewardVideoAd internal constructor() {
    val mediationManager: MediationBaseManager? = MediationBaseManager()
    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    // The video is watched to its end, so the reward arrives before the close.
    fun showRewardVideoAd(activity: Activity) = showOver(activity, { listener?.onAdShow() }) {
        listener?.onRewardArrived(true, 0, null)
        listener?.onAdClose()
    }

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
        fun onAdClose()
    }
}

interface TTAdDislike {
    interface DislikeInteractionCallback {
        fun onSelected(position: Int, value: String?, enforce: Boolean)
    }
}

// width and height in dp; height 0 lets the view's own measure pick it.
class TTNativeExpressAd internal constructor(private val context: Context, private val width: Float, private val height: Float) {
    val mediationManager: MediationBaseManager? = MediationBaseManager()
    private var listener: ExpressAdInteractionListener? = null
    private var dislike: TTAdDislike.DislikeInteractionCallback? = null

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener) {
        this.listener = listener
    }

    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback) {
        dislike = callback
    }

    // Renders a plain view, then (posted) closes as if the user dismissed it.
    fun render() = postMain {
        val density = context.resources.displayMetrics.density
        val view = TextView(context).apply { text = "Ad" }
        view.measure(
            View.MeasureSpec.makeMeasureSpec((width * density).toInt(), View.MeasureSpec.EXACTLY),
            if (height > 0) View.MeasureSpec.makeMeasureSpec((height * density).toInt(), View.MeasureSpec.EXACTLY) else View.MeasureSpec.UNSPECIFIED
        )
        view.layoutParams = ViewGroup.LayoutParams(view.measuredWidth, view.measuredHeight)
        listener?.onRenderSuccess(view, width, view.measuredHeight / density)
        postMain { dislike?.onSelected(0, "close", false) }
    }

    fun destroy() {
        listener = null
        dislike = null
    }

    interface ExpressAdInteractionListener {
        fun onRenderSuccess(view: View, width: Float, height: Float)
    }
}
