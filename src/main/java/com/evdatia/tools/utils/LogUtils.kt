/*
 * Wraps Timber with fixed tag names and one debug tree. init plants that tree; after that each
 * helper sets a tag for the next call and forwards to the matching Timber level. The tree filters
 * by tag: an empty or missing tag, the base tag and the MMKV tag log only when ToolInit.debug is
 * true, and every other tag always logs. Messages pass through unformatted, so the extra args
 * never appear in the output text.
 */
package com.evdatia.tools.utils

import com.evdatia.tools.ToolInit
import timber.log.Timber

object LogUtils {
    /**
     * Base prefix; every other tag here extends it with dotted segments, directly or through
     * another tag.
     */
    const val TAG = "EvdaTia.Tools"

    const val HTTP_TAG = "$TAG.Http"
    const val SHARE_TAG = "$TAG.share"
    const val CACHE_TAG = "$TAG.Cache"
    const val RN_TAG = "$TAG.rnBridge"
    const val AD_SPARK_TAG = "$TAG.AdSpark"
    const val AD_LOAD_TAG = "$TAG.Init.AdLoad"
    /**
     * Tags nest by prefix, e.g. "EvdaTia.Tools.Init.AdLoad.Splash", so each tag begins with the
     * tag it is built from.
     */
    const val AD_SPLASH_TAG = "$AD_LOAD_TAG.Splash"
    const val AD_FEED_TAG = "$AD_LOAD_TAG.Feed"
    const val AD_VIDEO_TAG = "$AD_LOAD_TAG.Video"
    const val AD_INSERT_TAG = "$AD_LOAD_TAG.Insert"
    /**
     * AD_LOAD_TAG spells out the same "Init" segment on its own, so ad-load tags also start with
     * this tag.
     */
    const val INIT_TAG = "$TAG.Init"
    const val AD_REMOVE_TAG = "$INIT_TAG.AdRemove.Video"
    const val WORK_FLOW_TAG = "$TAG.WorkFlow"
    const val REPORT_TAG = "$TAG.AdReport"
    const val MMKV_TAG = "$TAG.MMKV"
    const val OAID_TAG = "$TAG.OAID"
    const val PERMISSION_TAG = "$TAG.Permission"

    private val mainLogger = object : Timber.DebugTree() {
        override fun isLoggable(tag: String?, priority: Int): Boolean {
            // Only these tags depend on the debug switch; HTTP, ad, permission and the other named
            // tags log whatever ToolInit.debug says.
            return if(tag.isNullOrEmpty() || tag == TAG || tag == MMKV_TAG){
                ToolInit.debug
            }else{
                true
            }
        }

        // Returns the message as is instead of applying String.format, so placeholders such as %s
        // stay literal and args are ignored.
        override fun formatMessage(message: String, args: Array<out Any?>): String = message
    }

    fun init(){
        // The tag filter and raw-message formatting above take effect only for calls made after
        // this tree is planted.
        Timber.plant(mainLogger)
    }

    /**
     * Timber.tag sets a one-shot tag for the next log call on the current thread. Setting the tag
     * and logging in one expression keeps them paired.
     */
    fun v(tag: String,message: String?,vararg args: Any?) = Timber.tag(tag).v(message, args)
    fun v(tag: String,t: Throwable?,message: String?,vararg args: Any?) = Timber.tag(tag).v(t,message,args)
    /**
     * The throwable-only overloads log the stack trace with no message text.
     */
    fun v(tag: String,t: Throwable?) = Timber.tag(tag).v(t)

    fun d(tag: String,message: String?,vararg args: Any?) = Timber.tag(tag).d(message, args)
    fun d(tag: String,t: Throwable?,message: String?,vararg args: Any?) = Timber.tag(tag).d(t,message,args)
    fun d(tag: String,t: Throwable?) = Timber.tag(tag).d(t)

    fun i(tag: String,message: String?,vararg args: Any?) = Timber.tag(tag).i(message, args)
    fun i(tag: String,t: Throwable?,message: String?,vararg args: Any?) = Timber.tag(tag).i(t,message,args)
    fun i(tag: String,t: Throwable?) = Timber.tag(tag).i(t)

    fun w(tag: String,message: String?,vararg args: Any?) = Timber.tag(tag).w(message, args)
    fun w(tag: String,t: Throwable?,message: String?,vararg args: Any?) = Timber.tag(tag).w(t,message,args)
    fun w(tag: String,t: Throwable?) = Timber.tag(tag).w(t)

    fun e(tag: String,message: String?,vararg args: Any?) = Timber.tag(tag).e(message, args)
    fun e(tag: String,t: Throwable?,message: String?,vararg args: Any?) = Timber.tag(tag).e(t,message,args)
    fun e(tag: String,t: Throwable?) = Timber.tag(tag).e(t)

    /**
     * Assert-level counterparts; they pass through the same tag filter as the other levels.
     */
    fun wtf(tag: String,message: String?,vararg args: Any?) = Timber.tag(tag).wtf(message, args)
    fun wtf(tag: String,t: Throwable?,message: String?,vararg args: Any?) = Timber.tag(tag).wtf(t,message,args)
    fun wtf(tag: String,t: Throwable?) = Timber.tag(tag).wtf(t)
}
