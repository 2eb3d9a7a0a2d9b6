package com.selrira.ui.utils.appconfig

import android.content.Context
import com.google.gson.Gson
import com.selrira.ui.utils.appconfig.model.ScpConfigEntity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.managers.FileManager

class ScpConfigManger(val context: Context) {

    private val gson: Gson by lazy { Gson() }
    /**
     * Declared above init so the file is already read when the init block checks it.
     */
    private val scpConfigJson: String = FileManager.readAppConfig(context)

    init {
        logDebug(this, "Initialization is started", "init", "ScpConfigManager")
        if (scpConfigJson.isNotEmpty()) {
            if (!::scpConfigEntity.isInitialized) {
                logDebug(
                    this,
                    "appConfigEntity was not initialized so create a new instance",
                    "init",
                    "AppConfigManager"
                )
                // Only the init block assigns this, so on a fresh instance this branch always
                // runs.
                scpConfigEntity = gson.fromJson(scpConfigJson, ScpConfigEntity::class.java)
            } else {
                logDebug(
                    this,
                    "appConfigEntity was already initialized",
                    "init",
                    "AppConfigManager"
                )
            }
        } else {
            logError(
                this,
                "app_config.json string is null or blank so parsing is skipped.",
                "init",
                "ScpConfigManager"
            )
            // Thrown from the constructor, so init(context) keeps any earlier manager in place.
            throw UnsupportedOperationException("App Config file contents were empty!")
        }
    }

    lateinit var scpConfigEntity: ScpConfigEntity

    companion object {
        private var ksScpConfigManager: ScpConfigManger? = null

        /**
         * Throws until init(context) has succeeded once.
         */
        @JvmStatic
        val instance: ScpConfigEntity
            get() = ksScpConfigManager?.scpConfigEntity
                ?: throw IllegalArgumentException("ScpConfigManager was not inited")

        @JvmStatic
        fun init(context: Context) {
            // Each call rereads the file and replaces the previous manager.
            ksScpConfigManager = ScpConfigManger(context)
        }
    }
}
