package com.selrira.ui.utils.extensions

import android.content.Intent
import android.os.Bundle

/**
 * Readable dumps of intents and bundles for the log.
 */
object IntentUtils {

    /** The action, data, component, flags and extras of the intent; "null" for none. */
    @JvmStatic
    fun toDebugString(intent: Intent?): String {
        if (intent == null) return "null"
        return "Intent(action = ${intent.action}, data = ${intent.data}, component = ${intent.component}, " +
                "flags = 0x${Integer.toHexString(intent.flags)}, extras = ${intent.extras?.toReadableString()})"
    }
}

/** The keys and values of the bundle, e.g. "{key1 = value1, key2 = value2}". */
fun Bundle.toReadableString(): String =
    keySet().joinToString(prefix = "{", postfix = "}") { key -> "$key = ${get(key)}" }
