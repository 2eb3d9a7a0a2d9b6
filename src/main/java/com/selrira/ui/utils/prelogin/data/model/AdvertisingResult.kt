/*
 * Outcome of loading advertising: either the parsed model or a failure reason.
 */
package com.selrira.ui.utils.prelogin.data.model

sealed class AdvertisingResult {
    data class Success(val data: AdvertisingModel) : AdvertisingResult()
    data class Failure(val reason: String) : AdvertisingResult()
}
