/*
 * Declares configuration an app supplies: project code, passport URL, name, version, client and
 * channel must be implemented, while login, analytics, pem and ad identifiers default to empty
 * strings.
 */
package com.evdatia.tools

interface ConfigInterface {

    val projectCode: String
    val passportUrl: String
    val appName: String

    val wechatAppId: String
        get() = ""
    val wechatAppKey: String
        get() = ""
    val QQAppId: String
        get() = ""
    val QQAppKey: String
        get() = ""

    // umeng
    val umengKey: String
        get() = ""

    val accessPem: String
        get() = ""

    // 应用信息
    val version: String
    val appClient: String
    val channel: String

    // ad id
    val gromoreAppId: String
        get() = ""
    val bannerAdId: String
        get() = ""
    val videoId: String
        get() = ""
    val insertId: String
        get() = ""
    val splashAdId: String
        get() = ""
    val feedAdId: String
        get() = ""
    val fullAdId: String
        get() = ""

    // 其它
    fun showVipDialog(): String {
        // The flag is returned as text, not a Boolean, and reads "false" unless an implementer
        // overrides it.
        return "false"
    }
}
