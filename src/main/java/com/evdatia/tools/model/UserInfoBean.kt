/*
 * A login reply, where token defaults to empty and loginType to zero.
 */
package com.evdatia.tools.model

data class UserInfoBean(val token: String = "", val loginType: Long = 0)
