// Stand-in for the device-info library's native cpu reader (no registry here serves it): the name from Android's Build values.
package com.hncj.android.sysinfo

import android.os.Build

object CpuDataNativeProvider {
    fun getCpuName(): String = Build.HARDWARE
}
