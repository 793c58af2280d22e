/*
 * Gives the privacy dialog its two answers; only agreeing stores anything before the node exits.
 */
package com.evdatia.tools.ad

import com.evdatia.tools.cache.AdLocalCache

// What the app's privacy dialog calls back; either answer exits the dialog's node.
class PrivacyDialogBlockChain(private val exit: () -> Unit) {
    // The stored flag goes into privacyAgreeFlow, which starts ToolInit.initExec.
    fun onAgree() {
        AdLocalCache.isPrivacyAgree = true
        exit()
    }

    /**
     * Refusing stores nothing and only exits.
     */
    fun onRefuse() = exit()
}
