/*
 * Reads scp_config.json through FileManager, parses it with Gson into a ScpConfigEntity and
 * exposes the result through the companion singleton. Accessor.init must run once before entity().
 * Each init call builds a new manager, which reads and parses the file again. If the content is
 * empty, the constructor throws and the previous instance, or null, stays in place.
 */
package com.selrira.ui.utils.scpconfig

import android.content.Context
import com.google.gson.Gson
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.scpconfig.entity.ScpConfigEntity

class KsScpConfigManager(private val context: Context) {

    lateinit var scpConfigEntity: ScpConfigEntity
    private val gson by lazy {
        Gson()
    }
    private val scpConfigJson = FileManager.readFileContent(context, "scp_config.json")

    init {
        logDebug("Initialization is started", "init", "KsScpConfigManager")
        // An empty file throws out of the constructor, so init() fails and leaves any
        // earlier instance in place.
        if (scpConfigJson.isEmpty()) {
            logError("scp_config.json string is null or blank so parsing is skipped.", "init", "KsScpConfigManager")
            throw UnsupportedOperationException("Scp Config file contents were empty!")
        }
        if (!this::scpConfigEntity.isInitialized) {
            logDebug("scpConfigEntity was not initialized so create a new instance", "init", "KsScpConfigManager")
            // Gson fills properties by their SerializedName keys, so any key missing from the JSON
            // leaves that property null, and malformed JSON makes fromJson throw out of the
            // constructor.
            scpConfigEntity = gson.fromJson(scpConfigJson, ScpConfigEntity::class.java)
        } else {
            logDebug("scpConfigEntity was already initialized", "init", "KsScpConfigManager")
        }
    }

    companion object Accessor {
        /**
         * Stays null until a constructor run completes, which is why entity() can throw.
         */
        private var instance: KsScpConfigManager? = null

        fun init(context: Context) {
            // The assignment only happens after the constructor returns, so a throwing constructor
            // never replaces a working instance.
            instance = KsScpConfigManager(context)
        }

        /**
         * Throws until init() has completed once without error.
         */
        fun entity(): ScpConfigEntity = instance?.scpConfigEntity
            ?: throw IllegalArgumentException("KsScpConfigManager must be call init on Application before using.")
    }
}
