/*
 * Wraps the analytics and social sharing SDKs. preInit and init register the app key and channel,
 * and both return early once the SDK reports it is initialized. init also registers the share
 * platforms, each with a file provider authority. onEvent drops events until the SDK is
 * initialized. shareImage builds a share image in one of two ways: directly from the URL, or for
 * marked shares by downloading the bitmap and attaching a mark, with the result handed to
 * onSuccess only after the download finishes.
 */
package com.evdatia.tools.utils.helper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.social.tool.UMImageMark
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.media.UMImage
import com.evdatia.tools.ToolInit
import com.evdatia.tools.utils.DownloadTask
import com.evdatia.tools.utils.LogUtils
import java.io.ByteArrayOutputStream

object UmengHelper {

    fun onEvent(context: Context, action: String) {
        // 还未初始化不保存
        if (!UMConfigure.isInit) return
        // The channel is passed as the event label, so each event is tagged with the distribution
        // channel.
        MobclickAgent.onEvent(context, action, ToolInit.getChannel())
    }

    fun preInit(context: Context) {
        if (UMConfigure.isInit) return
        UMConfigure.preInit(
            context,
            ToolInit.config.umengKey,
            ToolInit.getChannel()
        )
    }

    fun init() {
        if (UMConfigure.isInit) return

        LogUtils.d(LogUtils.INIT_TAG, "[umeng] init sdk...")
        UMConfigure.init(
            ToolInit.appContext,
            ToolInit.config.umengKey,
            ToolInit.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        Tencent.setIsPermissionGranted(true)
        // 微信
        PlatformConfig.setWeixin(
            ToolInit.config.wechatAppId,
            ToolInit.config.wechatAppKey
        )
        // The QQ and Weibo platforms use the same authority, the package name plus
        // ".fileprovider".
        PlatformConfig.setWXFileProvider(ToolInit.appContext.packageName + ".fileprovider")
        // QQ空间
        PlatformConfig.setQQZone(
            ToolInit.config.QQAppId,
            ToolInit.config.QQAppKey
        )
        PlatformConfig.setQQFileProvider(ToolInit.appContext.packageName + ".fileprovider")
        // 微博
        PlatformConfig.setSinaWeibo(
            "YOUR_SINA_APP_ID",
            "YOUR_SINA_APP_SECRET",
            "http://sns.whalecloud.com"
        )
        PlatformConfig.setSinaFileProvider(ToolInit.appContext.packageName + ".fileprovider")

        // AUTO mode lets the analytics SDK collect page views itself instead of relying on manual
        // page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        LogUtils.d(LogUtils.INIT_TAG, "[umeng] init sdk success.")
    }

    /**
     * The host activity has to forward its onActivityResult here so that share results reach the
     * share SDK.
     */
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    fun shareImage(
        context: Context,
        imageUrl: String,
        isMark: Boolean,
        onSuccess: (image: UMImage) -> Unit,
        onError: (errorMsg: String) -> Unit = {}
    ) {
        LogUtils.d(LogUtils.RN_TAG, "shareImage isMark $isMark")
        // Unmarked shares complete synchronously, and the same URL serves as both the image and
        // its thumbnail.
        if (!isMark) {
            onSuccess(
                UMImage(context, imageUrl).apply {
                    setThumb(UMImage(context, imageUrl))
                }
            )
            return
        }

        // The lambda runs when the download completes; a null bitmap goes to onError and onSuccess
        // is not called.
        DownloadTask { bitmap ->
            if (bitmap != null) {
                val output = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, output)
                val umImageMark =
                    UMImageMark().apply {
                        // The mark sits at the bottom centre with a top margin of 10 and no other
                        // margins.
                        setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        setMarkBitmap(BitmapFactory.decodeResource(ToolInit.app.resources, ToolInit.markIcon))
                        setMargins(0, 10, 0, 0)
                    }
                onSuccess(
                    UMImage(context, bitmap, umImageMark).apply {
                        // The thumbnail is the mark icon resource rather than the downloaded
                        // bitmap.
                        setThumb(UMImage(context, ToolInit.markIcon))
                    }
                )
            } else {
                onError("分享失败")
            }
        }.execute(imageUrl)
    }
}
