// Stand-in for the MSA OAID SDK's listener and id supplier (no registry here serves it).
package com.bun.miitmdid.interfaces

interface IdSupplier {
    fun getOAID(): String?
}

interface IIdentifierListener {
    fun onSupport(supplier: IdSupplier?)
}
