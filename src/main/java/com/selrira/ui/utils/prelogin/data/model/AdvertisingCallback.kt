package com.selrira.ui.utils.prelogin.data.model

/** Receives the advertising model once it is loaded, or why it could not be loaded. */
interface AdvertisingCallback {
    fun onResult(result: AdvertisingResult)
}
