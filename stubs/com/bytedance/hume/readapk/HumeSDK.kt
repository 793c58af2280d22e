// Stand-in for the channel reader (no registry here serves it); the channel, only in an installed APK, is System property "stub.channel".
package com.bytedance.hume.readapk

import android.content.Context

object HumeSDK {
    @JvmStatic fun getChannel(context: Context): String? = System.getProperty("stub.channel")
}
