/*
 * Wraps the raw bytes and the optional permission list in an UploadMediaEvent and sends it,
 * leaving the result to UploadMediaResultHandler with the same listener.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.PairListener
import com.selrira.wrapper.events.UploadMediaEvent

internal class UploadMediaTask(private val manager: ScpConversationsManager, private val data: ByteArray, private val permissionTo: List<Any?>?, private val uploadMediaCallable: PairListener) {
    fun run() {
        manager.sendEventWithHandler(UploadMediaEvent(data, permissionTo), UploadMediaResultHandler(manager, uploadMediaCallable));
    }
}
