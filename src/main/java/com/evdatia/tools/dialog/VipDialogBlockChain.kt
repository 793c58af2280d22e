/*
 * The three answers the VIP dialog can give; two of them take a callback that receives an optional
 * number.
 */
package com.evdatia.tools.dialog

// What the app's VIP dialog calls back; the node exits on exitFlow as VipDialogNode says.
interface VipDialogBlockChain {
    fun onAccept(afterCall: (Int?) -> Unit, exitFlow: Boolean)

    fun deniedWithAd(onReward: (Int?) -> Unit, exitFlow: Boolean)

    fun onDenied()
}
