/*
 * Lets a node hand control to whatever comes after it.
 */
package com.evdatia.tools.workflow

interface WorkFlow {
    fun next()
}
