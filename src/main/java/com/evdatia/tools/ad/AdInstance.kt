/*
 * A loaded ad: its request id, type text, optional view and release.
 */
package com.evdatia.tools.ad

import android.view.View

interface AdInstance {
    val requestId: String
    var adType: String
    fun getAdView(): View?
    fun destroy()
}
