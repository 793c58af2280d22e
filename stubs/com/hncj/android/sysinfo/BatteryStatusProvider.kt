// Stand-in for the device-info library's battery reader (no registry here serves it): reads the sticky ACTION_BATTERY_CHANGED intent.
package com.hncj.android.sysinfo

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

data class BatteryStatus(val isCharging: Boolean, val chargingType: Int)

object BatteryStatusProvider {
    // No sticky intent reads as not charging, type 0.
    fun getBatteryStatus(context: Context): BatteryStatus {
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        return BatteryStatus(
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
            intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        )
    }
}
