/*
 * Loads one ad for an activity and suspends until the outcome is known.
 */
package com.evdatia.tools.ad

import android.app.Activity

interface AdLoader {
    suspend fun load(activity: Activity): AdLoadState
}
