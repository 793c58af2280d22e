// Stand-in for the device-info library's OS checks (no registry here serves it): read from Android's own APIs and files.
package com.hncj.android.sysinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.File

object OsDataProvider {
    fun isDeviceRooted() = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su").any { File(it).exists() }

    fun isAdbEnabled(context: Context) =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1

    fun hasSimCard(context: Context) = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simState.let {
        it != TelephonyManager.SIM_STATE_ABSENT && it != TelephonyManager.SIM_STATE_UNKNOWN
    }

    fun hasVpn(context: Context) = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let {
        it.getNetworkCapabilities(it.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    fun hasProxy(context: Context) = !System.getProperty("http.proxyHost").isNullOrEmpty()
}
