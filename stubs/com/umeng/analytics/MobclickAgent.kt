// Stand-in for Umeng analytics (no registry here serves it): events are recorded, not sent.
package com.umeng.analytics

import android.content.Context
import java.util.Collections

object MobclickAgent {
    enum class PageMode { AUTO }

    // (eventId, label) of every event, in order.
    @JvmStatic val events: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())

    @JvmStatic fun onEvent(context: Context, eventId: String, label: String) {
        events += eventId to label
    }

    /**
     * Ignored here, unlike Umeng, which sets how pages are tracked.
     */
    @JvmStatic fun setPageCollectionMode(mode: PageMode) {}
}
