/*
 * The outcome of one ad load: the ad, or an error code with an optional message.
 */
package com.evdatia.tools.ad

sealed class AdLoadState {
    data class Success(val ad: AdInstance) : AdLoadState()
    data class Error(val code: Int, val message: String?) : AdLoadState()
}
