/*
 * A React Native view that inflates feed_view and starts a feed ad inside its feed_container once
 * it has a positive width and a location. The three setters and a one-shot global-layout listener
 * all call showAd. showAd checks these preconditions and the adShown flag, then starts the ad on
 * the UI thread with the width and height truncated to Int. The ad's render callback reaches
 * JavaScript as onAdLayout, and its finish callback as onAdClose with reason "close". adShown is
 * set only after both the activity and the container are found, so a later call can still try
 * again.
 */
package com.evdatia.tools.ad.feed

import android.app.Activity
import android.widget.FrameLayout
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.evdatia.tools.R
import com.evdatia.tools.ad.AdUtils
import com.evdatia.tools.utils.AdViewUtils
import com.evdatia.tools.utils.LogUtils

class FeedAdViewNew(context: ReactContext) : FrameLayout(context) {
    /**
     * The activity is read once, at construction, and if it is null here, showAd returns early on
     * every call for this view.
     */
    private val mActivity: Activity? = context.currentActivity
    private val mReactContext: ReactContext
    private var adShown = false
    private var propWidth = 0f
    private var propHeight = 0f
    private var propLocation: String? = null

    init {
        mReactContext = context
        inflate(context, R.layout.feed_view, this)
        AdViewUtils.setupLayoutHack(this)
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // On the first layout before the ad is shown, the listener removes itself and
                // posts showAd so it runs after the current layout pass.
                if (!adShown) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    post {
                        showAd()
                    }
                }
            }
        })
    }

    fun setWidth(width: Float) {
        propWidth = width
        LogUtils.d(
            LogUtils.AD_FEED_TAG,
            "FeedAdViewNew setLayoutWidthSize: $width"
        )
        showAd()
    }

    fun setHeight(height: Float) {
        propHeight = height
        LogUtils.d(
            LogUtils.AD_FEED_TAG,
            "FeedAdViewNew setLayoutHeightSize: $height"
        )
        showAd()
    }

    fun setLocation(location: String) {
        propLocation = location
        LogUtils.d(
            LogUtils.AD_FEED_TAG,
            "FeedAdViewNew setLocation: $location"
        )
        showAd()
    }

    private fun showAd() {
        // Width and location are required, but height is not, so a height of 0 still goes through;
        // with width 0, nothing happens until setWidth supplies a positive value.
        if ((propWidth <= 0) || propLocation == null || adShown) return
        LogUtils.d(
            LogUtils.AD_FEED_TAG,
            "FeedAdViewNew showAd propWidth: $propWidth, propHeight: $propHeight, propLocation: $propLocation"
        )
        UiThreadUtil.runOnUiThread {
            val context = mActivity ?: return@runOnUiThread
            val layout = findViewById<RelativeLayout>(R.id.feed_container) ?: return@runOnUiThread
            // The flag is set before the SDK call, so the setters and the layout listener cannot
            // start a second ad afterwards.
            adShown = true
            AdUtils.startFeedAd(
                context,
                layout,
                propLocation!!,
                propWidth.toInt(),
                propHeight.toInt(),
                null,
                null,
                {
                    LogUtils.d(LogUtils.AD_FEED_TAG, "FeedAdViewNew onAdFinished")
                    onAdClose("close")
                },
                { _, w, h ->
                    LogUtils.d(
                        LogUtils.AD_FEED_TAG,
                        "FeedAdViewNew onRender w: $w, h: $h"
                    )
                    onAdLayout(w, h)
                })
        }
    }

    /**
     * Width and height are sent as numbers, unlike the string height in FeedAdView.
     */
    fun onAdLayout(width: Float, height: Float) {
        val event = Arguments.createMap()
        event.putDouble("width", width.toDouble())
        event.putDouble("height", height.toDouble())
        mReactContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(id, "onAdLayout", event)
    }

    fun onAdClose(reason: String) {
        val event = Arguments.createMap()
        event.putString("reason", reason)
        mReactContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(id, "onAdClose", event)
    }
}
