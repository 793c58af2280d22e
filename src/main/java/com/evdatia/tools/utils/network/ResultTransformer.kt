/*
 * Wraps a suspend call so that its outcome becomes a Result, either directly or as a one-item
 * Flow.
 */
package com.evdatia.tools.utils.network

import com.evdatia.tools.utils.LogUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object ResultTransformer {
    // No network, an HTTP error or a bad body gives Result.Error, never a throw.
    suspend fun <T> asResult(handler: ((T) -> Unit)? = null, execute: suspend () -> T): Result<T> {
        return try {
            val data = execute()
            // handler sees the data before it is wrapped. If handler throws, the call also ends as
            // Result.Error.
            handler?.invoke(data)
            Result.Success(data)
        } catch (e: Exception) {
            LogUtils.e(LogUtils.HTTP_TAG, e, "ResultTransformer request error")
            Result.Error(e)
        }
    }

    /**
     * The flow is cold, so each collection runs execute again.
     */
    fun <T> asResultFlow(handler: ((T) -> Unit)? = null, execute: suspend () -> T): Flow<Result<T>> =
        flow { emit(asResult(handler, execute)) }
}
