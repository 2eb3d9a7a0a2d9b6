package com.selrira.ui.data

import com.selrira.ui.lazy.SynchronizedLazy
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper

/**
 * Keeps the information of the signature request.
 */
class DocumentDataHandler {

    /**
     * Null until a request is stored; the single shared instance keeps it for all callers.
     */
    var signatureRequest: SignatureRequestWrapper? = null

    companion object : SynchronizedLazy<DocumentDataHandler>(::DocumentDataHandler)
}
