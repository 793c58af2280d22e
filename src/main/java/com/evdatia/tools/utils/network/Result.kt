/*
 * A call's data, or the exception that stopped the call.
 */
package com.evdatia.tools.utils.network

sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error(val exception: Throwable) : Result<Nothing>()
}
