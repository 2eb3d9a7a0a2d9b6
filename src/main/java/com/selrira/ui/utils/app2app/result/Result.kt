/*
 * Sealed outcome holding either string key-value data or a failure reason.
 */
package com.selrira.ui.utils.app2app.result

sealed class Result {
    data class Success(val data: Map<String, String>) : Result()
    data class Failure(val reason: String) : Result()
}
