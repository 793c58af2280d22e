// Stand-in for the QQ SDK (no registry here serves it).
package com.tencent.tauth

object Tencent {
    /**
     * Does nothing here, unlike the QQ SDK, which records the user's consent.
     */
    @JvmStatic fun setIsPermissionGranted(granted: Boolean) {}
}
