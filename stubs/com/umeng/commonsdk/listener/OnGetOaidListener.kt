// Stand-in for Umeng's OAID listener (no registry here serves it).
package com.umeng.commonsdk.listener

fun interface OnGetOaidListener {
    fun onGetOaid(oaid: String?)
}
