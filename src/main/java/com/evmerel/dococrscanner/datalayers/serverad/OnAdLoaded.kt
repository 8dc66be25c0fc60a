package com.evmerel.dococrscanner.datalayers.serverad

/**
 * Answer of the company's ad server: true when it sent data, false when it sent nothing.
 */
interface OnAdLoaded {
    fun adLoad(isAdLoad: Boolean)
}
