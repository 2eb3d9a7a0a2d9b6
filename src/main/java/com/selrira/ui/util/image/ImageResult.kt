/*
 * Carries either the received image bytes or a failure exception.
 */
package com.selrira.ui.util.image

sealed class ImageResult {
    data class Success(val result: ByteArray) : ImageResult()
    data class Failure(val reason: Exception) : ImageResult()
}
