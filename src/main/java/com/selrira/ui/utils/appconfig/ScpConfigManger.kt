/*
 * Reads app_config.json through FileManager when a KsAppConfigManager is built, parses it with
 * Gson into an AppConfigEntity, and keeps that manager in a companion field. Callers must run
 * init(context) once before getInstance(), which otherwise throws. Empty file content makes
 * construction throw, so no config is stored.
 */
package com.selrira.ui.utils.appconfig

import android.content.Context
import com.google.gson.Gson
import com.selrira.ui.utils.appconfig.model.AppConfigEntity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.managers.FileManager

class KsAppConfigManager(val context: Context) {

    private val gson: Gson by lazy { Gson() }
    /**
     * Declared above the init block, so it is already read when init checks it.
     */
    private val appConfigJson: String = FileManager.readFileContent(context, "app_config.json")

    lateinit var appConfigEntity: AppConfigEntity

    init {
        logDebug(this, "Initialization is started", "init", "KsAppConfigManager")
        if (appConfigJson.isNotEmpty()) {
            if (!::appConfigEntity.isInitialized) {
                logDebug(
                    this,
                    "appConfigEntity was not initialized so create a new instance",
                    "init",
                    "AppConfigManager"
                )
                appConfigEntity = gson.fromJson(appConfigJson, AppConfigEntity::class.java)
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
                "KsAppConfigManager"
            )
            // The constructor fails, so init(context) rethrows and the stored manager keeps its
            // previous value, null on a first call.
            throw UnsupportedOperationException("App Config file contents were empty!")
        }
    }

    companion object {
        /**
         * Each init call replaces this with a freshly parsed manager.
         */
        private var ksAppConfigManager: KsAppConfigManager? = null

        /**
         * Hands out the parsed entity itself, not the manager.
         */
        @JvmStatic
        fun getInstance(): AppConfigEntity = ksAppConfigManager?.appConfigEntity
            ?: throw IllegalArgumentException("KsAppConfigManager was not inited")

        @JvmStatic
        fun init(context: Context) {
            ksAppConfigManager = KsAppConfigManager(context)
        }
    }
}
