/*
 * A React Native view that, when given a location, adds an inner container and waits for the next
 * global layout to start a feed ad in it through AdUtils, using the hosting FragmentActivity.
 * setLocation triggers rendering, while setWidth only stores a width converted from pixels to DIP.
 * When the ad reports its height, sendHeight passes it to JavaScript as a "topChange" event on
 * this view's id. The isRender flag keeps the ad from being started more than once per view.
 */
package com.evdatia.tools.ad.feed

import android.content.Context
import android.content.ContextWrapper
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.evdatia.tools.ad.AdUtils
import com.evdatia.tools.utils.LogUtils

class FeedAdView(context: ThemedReactContext) : FrameLayout(context) {
    private var isSetLocation = false
    private var isRender = false
    private var propWidth: Int = 0
    private lateinit var propLocation: String


    private fun renderView() {
        LogUtils.d(LogUtils.AD_FEED_TAG, "FeedAdView render: $propLocation, $propWidth")
        val adContainer = FrameLayout(context)
        addView(adContainer)
        // The listener removes itself on its first callback, so each renderView call starts at
        // most one ad, and only after the view has been laid out.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val activity = getActivity(context)

                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // If no FragmentActivity is found, the listener is already gone, so this
                // renderView call never starts an ad.
                if (activity == null || isRender) return
                isRender = true
                AdUtils.startFeedAd(
                    activity,
                    adContainer,
                    propLocation
                ) { _, _, height -> sendHeight(height) }
            }
        })
    }

    fun setWidth(width: Float) {
        // The DIP value is the pixel value divided by the display density: for example, 1080 px at
        // density 3 becomes 360.
        propWidth = PixelUtil.toDIPFromPixel(width).toInt()
        LogUtils.d(LogUtils.AD_FEED_TAG, "FeedAdView setWidth: $propWidth")
    }

    fun setLocation(location: String) {
        propLocation = location
        LogUtils.d(LogUtils.AD_FEED_TAG, "FeedAdView setLocation: $location")
        isSetLocation = true
        renderView()
    }

    fun sendHeight(height: Float) {
        val event = Arguments.createMap()
        // The height is sent as text, not as a number, so the JavaScript side receives a string
        // such as "250.0".
        event.putString("height", height.toString())
        // The cast holds because the constructor only accepts a ThemedReactContext, which is a
        // ReactContext.
        val reactContext = context as ReactContext
        reactContext.getJSModule(RCTEventEmitter::class.java)
            ?.receiveEvent(id, "topChange", event)

    }

    // Walks the ContextWrapper chain to find the hosting FragmentActivity.
    private fun getActivity(context: Context): FragmentActivity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }
}
