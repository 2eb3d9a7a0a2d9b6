/*
 * Narrows the upload result to UploadMediaResultEvent through castEvent. On a match the listener
 * gets the media id and security JSON as a pair; otherwise castEvent has already reported the
 * error.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.PairListener
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.UploadMediaResultEvent

internal class UploadMediaResultHandler(private val manager: ScpConversationsManager, private val uploadMediaCallable: PairListener) : EventResultHandler {
    override fun handle(resultEvent: EventFrameworkEvent) {
        manager.castEvent(resultEvent, uploadMediaCallable, UploadMediaResultEvent::class.java)?.let {
            uploadMediaCallable.onPair(it.mediaId, it.mediaSecurityJson);
        }
    }
}
