package com.evdatia.tools.model

// All fields have defaults, so Gson keeps them for missing keys.
data class AdConfigBean(
    val isClose: Boolean = false,
    val isCompliant: Boolean = false,
    val isBlack: Boolean = false,
    val isAudit: Boolean = false,
    val insertPopupRate: Float = 0f,
    val insertLowPopupRate: Float = 0f,
    val splashTimeLimit: Long = 0,
    val delayCpm: Int = 0,
    val delayMaxCount: Int = 0,
    val delayReachCount: Int = 0,
    val isDelayRegister: Boolean = false,
)
