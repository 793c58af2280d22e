/*
 * Turns a Boolean into "1" for true and "0" for false.
 */
package com.evdatia.tools.utils

fun Boolean.toNumberString() = if (this) "1" else "0"
