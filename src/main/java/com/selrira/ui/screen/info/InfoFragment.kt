/*
 * Builds and runs an information screen that lists app, SDK, account and device details in a
 * RecyclerView and opens a hidden developer menu. onCreateView sets up the toolbar, RecyclerView
 * and adapter, then calls initInfoItems. initInfoItems queries the event handler stack for server
 * information and per-user device information and fills one InfoModelList, which it passes to the
 * adapter. Row taps come back through onItemClick and go either to the attached InfoCallback or,
 * for the app version row, to a bottom-sheet menu of log, tracing, server-URL, asset and
 * debug-screen actions. The server URLs read during initInfoItems are kept in fields so that the
 * menu's URL dialog can show them later.
 */
package com.selrira.ui.screen.info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrira.ui.DialogHelper
import com.selrira.ui.DrawableIds
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.api.proxy.ProxyController
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.permission.ActionType
import com.selrira.ui.screen.base.KsActivity
import com.selrira.ui.screen.debug.DebugActivity
import com.selrira.ui.screen.info.adapter.InfoAdapter
import com.selrira.ui.screen.info.model.InfoItemTag
import com.selrira.ui.screen.info.model.InfoModel
import com.selrira.ui.screen.info.model.InfoModelList
import com.selrira.ui.screen.info.section.InfoSection
import com.selrira.ui.screen.info.section.InfoSectionDivider
import com.selrira.ui.screen.info.section.InfoSectionFooter
import com.selrira.ui.screen.info.section.InfoSectionHeader
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.ui.utils.navigation.NavigationHelper
import com.selrira.ui.utils.widgets.bottomsheet.BottomSheetMenu
import com.selrira.ui.utils.widgets.bottomsheet.BottomSheetMenuItem
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.webviewproxy.PinningProxy
import com.selrira.wrapper.events.EnableOpenCensusTracingEvent
import com.selrira.wrapper.events.EnableServerTracingEvent
import com.selrira.wrapper.events.GetDeviceInformationEvent
import com.selrira.wrapper.events.GetDeviceInformationResultEvent
import com.selrira.wrapper.events.GetInformationEvent
import com.selrira.wrapper.events.GetInformationResultEvent
import com.selrira.wrapper.events.UserIdentifier
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

/**
 * Fragment that is also the adapter's click listener, so every row tap arrives in onItemClick; it
 * needs a host that is a KsActivity and an InfoCallback.
 */
class InfoFragment : KsFragment(), ItemClickListener<InfoModel> {

    /**
     * Host callback set in onAttach only when the context implements InfoCallback, and cleared in
     * onDetach; the click handlers dereference it with !!.
     */
    private var listener: InfoCallback? = null

    /**
     * Both lateinit fields are assigned in onCreateView before initInfoItems runs, which is what
     * lets initInfoItems hand the finished list to the adapter.
     */
    private lateinit var infoItemAdapter: InfoAdapter
    private lateinit var recyclerView: KsRecyclerView
    /**
     * The URL fields stay null until initInfoItems gets a GetInformationResultEvent;
     * showServerUrls reads them and puts the literal "null" into its log text when they were never
     * set.
     */
    private var ssmsUrl: String? = null
    private var tisUrl: String? = null
    private var absUrl: String? = null
    private var psUrl: String? = null
    private var mrUrl: String? = null
    /**
     * Set in onCreateView from whether the app config's legalUrl and contactUrl are empty;
     * onItemClick consults them, so the two rows do nothing while the matching URL is missing.
     */
    private var hasLegalUrl: Boolean = false
    private var hasContactUrl: Boolean = false
    /**
     * Kept in a field so that each menu item's lambda can dismiss the sheet after its action, and
     * so that onDestroy can close it.
     */
    private var debugOptionsDialog: BottomSheetMenu? = null

    override fun onItemClick(item: InfoModel, itemView: View, position: Int) {

        logDebug(this, "item = [$item], itemView = [$itemView], position = [$position]", "onItemClicked", "InfoFragment")
        // Dispatches on the row's tag. The LEGAL_ENTITY and CONTACT_INFO taps reach the listener
        // only when the matching flag from onCreateView is true; tags not listed are only logged.
        when (item.tag) {
            InfoItemTag.HELP_INFO -> listener!!.onContactInfoClicked()
            InfoItemTag.APP_VERSION -> showDeveloperOptions()
            InfoItemTag.LICENCES -> listener!!.onLicencesClicked()
            InfoItemTag.LEGAL_ENTITY ->
                if (hasLegalUrl) listener!!.onHelpClicked()
            InfoItemTag.CONTACT_INFO ->
                if (hasContactUrl) listener!!.onAppVersionClicked()
            else -> {
                logInfo(this, "no click op. needed for ", "infoItem = $item")
            }
        }
    }

    override fun initUi(v: View, activtiy: Activity) {

    }

    /**
     * Builds every row of the screen in one pass and hands the list to the adapter. Each event
     * sent to KsEventHandlerStack has its result read with get() before the next row is built. If
     * the information request returns an unexpected event, an error dialog is shown and the server
     * and user rows are skipped, but the device, locale, legal and footer rows are still added.
     */
    private fun initInfoItems() {
        val infoModelList = InfoModelList()
        infoModelList.setItemForTag(
            InfoItemTag.HELP_INFO,
            InfoSectionHeader(DrawableIds.ks_help_icon,
                StringResources.ks_ast_005_infoscreen_view_button_help)
        )
        infoModelList.setItemForTag(
            InfoItemTag.LICENCES,
            InfoSectionHeader(DrawableIds.ks_licenses_icon,
                StringResources.ks_ast_005_infoscreen_view_button_licences)
        )

        val eventHandlerStack = KsEventHandlerStack.getInstance()

        // The version row is added only when startConfig is non-null. The text is
        // major.minor.build followed by two "$"-prefixed segments, the last being the pinning
        // proxy URL or empty. For example, version 3.2.15 with no proxy gives "3.2.15$1.0$".
        eventHandlerStack.startConfig?.let {
            var version = "${it.appVersion.major}.${it.appVersion.minor}.${it.appVersion.build}"
            version += "\$${if (TextUtils.isEmpty("1.0")) "" else "1.0"}\$${if (TextUtils.isEmpty(PinningProxy.getProxyUrl())) "" else PinningProxy.getProxyUrl()}"
            infoModelList.setItemForTag(
                InfoItemTag.APP_VERSION,
                InfoSection(StringResources.ks_ast_005_infoscreen_view_label_appversion, version)
            )
        }

        val event = eventHandlerStack.sendEvent(GetInformationEvent()).get()
        // A null result skips this whole block. A result of the wrong type shows an error dialog
        // offering a restart, and return@let leaves only this block, not initInfoItems.
        event?.let { getInformationResultEvent ->
            if (getInformationResultEvent !is GetInformationResultEvent) {
                logError(this, "Received unexpected event for GetInformationEvent!", "On InfoFragment [-] initUi")
                ErrorDialogBuilder(storedActivity).run {
                    setMessageRes(StringResources.ks_error_general_unexpected_event)
                    withRestartAction(StringResources.ks_progress_generic_error)
                    show()
                }
                return@let
            }

            ssmsUrl = "ssms url"
            tisUrl = getInformationResultEvent.tokenIssuerServiceUrl
            absUrl = getInformationResultEvent.addressBookServerUrl
            psUrl = getInformationResultEvent.presenceServerUrl
            mrUrl = getInformationResultEvent.messageRouterUrl

            val sdkVersion = getInformationResultEvent.sdkVersion
            infoModelList.setItemForTag(
                InfoItemTag.AST_SDK_VERSION,
                InfoSection(StringResources.ks_ast_005_infoscreen_view_label_sdkversion, sdkVersion)
            )

            // A null or blank serial number both fall back to the "available after login" text.
            // For example, null, "" and "  " all show that text, while "A1B2" is shown as is.
            val serialNumber = getInformationResultEvent.serialNumber?.run {
                if (isNotBlank())
                    this
                else getString(StringResources.ks_ast_005_infoscreen_view_label_availableafterlogin)
            } ?: getString(StringResources.ks_ast_005_infoscreen_view_label_availableafterlogin)

            infoModelList.setItemForTag(
                InfoItemTag.SERIAL_NUMBER,
                InfoSection(StringResources.ks_ast_005_infoscreen_view_label_serialnumber, serialNumber)
            )

            val userIdentifier = getInformationResultEvent.loggedInUserIdentifier

            // A blank or missing user id counts as not logged in: the device and tenant rows get
            // the "available after login" text, and no device-information request is sent.
            if (userIdentifier.userId.isNullOrBlank()) {
                infoModelList.setItemForTag(
                    InfoItemTag.DEVICE_ID,
                    InfoSection(
                        StringResources.ks_ast_005_infoscreen_view_label_deviceid,
                        getString(StringResources.ks_ast_005_infoscreen_view_label_availableafterlogin)
                    )
                )
                infoModelList.setItemForTag(
                    InfoItemTag.TENANT_ID,
                    InfoSection(
                        StringResources.ks_ast_005_infoscreen_view_label_tenantid,
                        getString(StringResources.ks_ast_005_infoscreen_view_label_availableafterlogin)
                    )
                )
            }
            else {
                // Built from ContactDataHandler's logged-in user rather than from the result
                // event. When multiple tenants are disabled the tenant is replaced by an empty
                // string while the userId is kept, so the device lookup runs without a tenant. If
                // there is no logged-in user the request is sent with null.
                var realUserIdentifier: UserIdentifier? = null
                ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()?.let { loggedInUser ->
                    realUserIdentifier = loggedInUser
                    val config = KsAppConfigManager.getInstance()

                    if (!config.isMultipleTenantsEnabled) {
                        realUserIdentifier = KsUserIdentifier("", loggedInUser.userId)
                    }
                }

                val loggedInUser = realUserIdentifier

                logDebug(
                    this,
                    "loggedInUser = $loggedInUser , realUserIdentifier = $realUserIdentifier",
                    "initInfoItemDataSet",
                    "InfoFragment"
                )

                // The result is cast straight to GetDeviceInformationResultEvent with no type
                // check, unlike the activated-accounts loop below.
                val deviceInformationEvent = eventHandlerStack.sendEvent(GetDeviceInformationEvent(realUserIdentifier)).get()

                (deviceInformationEvent as GetDeviceInformationResultEvent).also {
                    logDebug(this, "Device information result deviceId -> " + it.deviceId + " for user -> " + realUserIdentifier, "deviceInformationReceived", "InfoFragment")
                    infoModelList.setItemForTag(
                        InfoItemTag.DEVICE_ID,
                        InfoSection(StringResources.ks_ast_005_infoscreen_view_label_deviceid, it.deviceId)
                    )
                    // The tenant row shows the tenantId from the information result, not from
                    // realUserIdentifier, so it still shows a tenant when multi-tenancy is
                    // disabled.
                    infoModelList.setItemForTag(
                        InfoItemTag.TENANT_ID,
                        InfoSection(StringResources.ks_ast_005_infoscreen_view_label_tenantid, userIdentifier.tenantId)
                    )
                }
            }
        }

        infoModelList.setItemForTag(
            InfoItemTag.DEVICE_NAME,
            InfoSection(StringResources.ks_ast_005_infoscreen_view_label_devicename, getDeviceName())
        )

        // Each activated user triggers one synchronous device-information request. Entries are
        // joined by newlines and get ": deviceName" only when a name is present. For example,
        // users A with "Phone" and B with no name give "A: Phone\nB". Users whose result is not a
        // GetDeviceInformationResultEvent are left out.
        val activatedAccounts = StringBuilder()
        ContactDataHandler.getInstance().activatedUsers.forEachIndexed { i: Int, userIdentifier: KsUserIdentifier ->
            val event = eventHandlerStack.sendEvent(GetDeviceInformationEvent(userIdentifier)).get()
            if (event is GetDeviceInformationResultEvent) {
                if (i == 0) {
                    activatedAccounts.append(userIdentifier.toString())
                } else {
                    activatedAccounts.append("\n")
                    activatedAccounts.append(userIdentifier)
                }
                if (event.deviceName.isNotEmpty()) {
                    activatedAccounts.append(": ")
                    activatedAccounts.append(event.deviceName)
                }
            }
        }
        infoModelList.setItemForTag(
            InfoItemTag.ACTIVATED_ACCOUNTS, InfoSection(
                StringResources.ks_ast_005_infoscreen_view_label_activated_accounts,
                activatedAccounts.toString()
            )
        )

        infoModelList.setItemForTag(
            InfoItemTag.DEVICE_MODEL,
            InfoSection(
                StringResources.ks_ast_005_infoscreen_view_label_model,
                "${Build.MANUFACTURER} ${Build.MODEL}"
            )
        )

        infoModelList.setItemForTag(
            InfoItemTag.DEVICE_CPU_ARCHITECTURE,
            InfoSection(StringResources.ks_ast_005_infoscreen_view_label_cpuarchitecture, getCpuAbi())
        )

        infoModelList.setItemForTag(
            InfoItemTag.DEVICE_ANDROID_VERSION,
            InfoSection(StringResources.ks_ast_005_infoscreen_view_label_androidversion, Build.VERSION.RELEASE)
        )

        infoModelList.setItemForTag(
            InfoItemTag.DEVICE_LANGUAGE,
            InfoSection(StringResources.ks_ast_005_infoscreen_view_label_language, Locale.getDefault().displayName)
        )

        infoModelList.setItemForTag(
            InfoItemTag.DEVICE_REGION,
            InfoSection(StringResources.ks_ast_005_infoscreen_view_label_region, Locale.getDefault().displayCountry)
        )

        infoModelList.setItemForTag(
            InfoItemTag.DEVICE_TIMEZONE,
            InfoSection(StringResources.ks_ast_005_infoscreen_view_label_timezone, TimeZone.getDefault().id)
        )

        infoModelList.setItemForTag(
            InfoItemTag.LEGAL_ENTITY,
            InfoSection(
                StringResources.ks_ast_005_infoscreen_view_label_legalentity,
                getString(StringResources.ks_ast_005_infoscreen_view_label_legalentity_value)
            )
        )

        infoModelList.setItemForTag(
            InfoItemTag.CONTACT_INFO,
            InfoSection(
                StringResources.ks_ast_005_infoscreen_view_label_contactinformation,
                getString(StringResources.ks_ast_005_infoscreen_view_button_contact_description)
            )
        )

        infoModelList.setItemForTag(
            InfoItemTag.FOOTER_DESCRIPTION,
            InfoSectionFooter(StringResources.ks_ast_005_info_view_label_copyright)
        )

        infoModelList.setItemForTag(InfoItemTag.PROTECTED_BY_SELRIRA, InfoSectionDivider())

        // The list is handed over once, after every row is set, so the adapter receives the whole
        // set in a single call.
        infoItemAdapter.run {
            setItems(infoModelList.getItems())
        }
    }

    /**
     * Click listener that does nothing, used as the required button action of the server-URL alert
     * so that the button only closes the dialog.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // empty
        }

    }


    /**
     * Click listener that does nothing, used as the negative action of the asset-switch
     * confirmation so that cancelling changes nothing.
     */
    private object AssetDialogCancelListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // empty
        }
    }

    /**
     * On API 21 and later it returns the first entry of SUPPORTED_ABIS, the device's most
     * preferred ABI, for example "arm64-v8a". Earlier versions, and any exception thrown while
     * reading the array, fall back to the older CPU_ABI field.
     */
    private fun getCpuAbi(): String {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Build.SUPPORTED_ABIS[0]
            } else {
                Build.CPU_ABI
            }
        } catch (e: Exception) {
            Build.CPU_ABI
        }

    }

    /**
     * Tries the names in a fixed order: the System bluetooth_name, then the Secure bluetooth_name,
     * then the System device_name, and finally "MANUFACTURER MODEL". For example, an empty System
     * Bluetooth name and a Secure one of "Kitchen tab" returns "Kitchen tab". Each setting is read
     * twice, once to test and once to return, and storedActivity must already be set.
     */
    private fun getDeviceName(): String {

        return if (!TextUtils.isEmpty(Settings.System.getString(storedActivity!!.contentResolver, "bluetooth_name")))
            Settings.System.getString(storedActivity!!.contentResolver, "bluetooth_name")
        else if (!TextUtils.isEmpty(Settings.Secure.getString(storedActivity!!.contentResolver, "bluetooth_name")))
            Settings.Secure.getString(storedActivity!!.contentResolver, "bluetooth_name")
        else if (!TextUtils.isEmpty(Settings.System.getString(storedActivity!!.contentResolver, "device_name")))
            Settings.System.getString(storedActivity!!.contentResolver, "device_name")
        else "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    /**
     * Reached by tapping the app version row. Without an attached activity it only logs; otherwise
     * it stores the new menu in debugOptionsDialog before showing it, so the item lambdas can
     * dismiss it.
     */
    private fun showDeveloperOptions() {

        activity ?: run {
            logError(this, "Opening the developer options failed", "InfoFragment [-] developerOptions")
            return
        }

        debugOptionsDialog = BottomSheetMenu(activity!!, getMenuItemList(), StringResources.ks_debug_options_title, null, null).also { it.show() }
    }

    /**
     * Every item runs its action and then dismisses the debug sheet. The asset-switch entry is
     * added only when isAssetsSwitchEnabled returns true, so the list holds five or six items.
     */
    private fun getMenuItemList(): List<BottomSheetMenuItem> {

        val items = ArrayList<BottomSheetMenuItem>()
        items.add(BottomSheetMenuItem(DrawableIds.ic_bug_report_gray_24dp, StringResources.ks_debug_options_accounts_copy_log_files,
            listener = {
                exportLogs()
                debugOptionsDialog?.dismiss()
            }))
        items.add(BottomSheetMenuItem(DrawableIds.ic_email_gray_24dp, StringResources.ks_debug_options_export_files,
            listener = {
                sendLogFiles()
                debugOptionsDialog?.dismiss()
            }))

        // Sends two separate events, one enabling server tracing and one enabling OpenCensus
        // tracing with true. No result is awaited for either.
        items.add(BottomSheetMenuItem(DrawableIds.ic_http_gray_24dp, StringResources.ks_debug_options_server_tracing,
            listener = {
                logInfo(this, "Start server tracing clicked", "InfoFragment [-] developerOptions")
                KsEventHandlerStack.getInstance().sendEvent(EnableServerTracingEvent())
                KsEventHandlerStack.getInstance().sendEvent(EnableOpenCensusTracingEvent(true))
                debugOptionsDialog?.dismiss()
            }))

        items.add(BottomSheetMenuItem(DrawableIds.ic_server_gray_24dp, StringResources.ks_debug_options_server_urls,
            listener = {
                showServerUrls()
                debugOptionsDialog?.dismiss()
            }))

        if (isAssetsSwitchEnabled())
            items.add(
                BottomSheetMenuItem(DrawableIds.ic_debug_switch_assets_24dp, StringResources.ks_debug_options_switch_assets,
                    listener = {
                        showAssetsList()
                        debugOptionsDialog?.dismiss()
                    })
            )
        items.add(
            BottomSheetMenuItem(
                DrawableIds.ic_emoticon_gray_24dp,
                StringResources.ks_debug_options_extended_debug_screen,
                listener = {
                    openExtendedDebugScreen()
                    debugOptionsDialog?.dismiss()
                })
        )
        return items
    }

    // The asset switch entry is currently always hidden
    private fun isAssetsSwitchEnabled(): Boolean {
        return false
    }

    /**
     * Opens DebugActivity from storedActivity as a new activity on top of the current one.
     */
    private fun openExtendedDebugScreen() {
        Intent(storedActivity, DebugActivity::class.java).also {
            storedActivity.startActivity(it)
        }
    }

    /**
     * Closes any open dialogs, then reads and lists the stored asset files only after the
     * ASSETS_READ permission request lets the callback run. Picking an asset opens a confirmation,
     * and confirming dismisses the list and switches the asset.
     */
    private fun showAssetsList() {

        logInfo(this, "show Assets List", "InfoFragment [-] showAssetsList")

        activity ?: run {
            logError(this, "Opening the Assets list failed", "InfoFragment [-] showAssetsList")
            return
        }

        DialogHelper.dismissDialogs()

        logInfo(this, "Checking read storage permission for getting available assets", "InfoFragment [-] showAssetsList")
        // The asset list is read and the menu is built inside the callback passed to
        // askForPermission for ASSETS_READ.
        this.askForPermission(ActionType.ASSETS_READ) {

            // Declared before the items are built so that each item's confirm lambda can capture
            // it; it is assigned only after the list is complete, which is before any item can be
            // tapped.
            var assetsSelectionBottomSheetMenu: BottomSheetMenu? = null

            val assetsList = FileManager.listFileNames(activity!!.applicationContext)

            val items = ArrayList<BottomSheetMenuItem>()
            // An empty directory still produces a sheet, holding a single "no assets found" item
            // that does nothing when tapped.
            if (assetsList.isEmpty()) {
                items.add(BottomSheetMenuItem(title = getString(StringResources.ks_debug_options_no_assets_found), listener = { }))
            } else {
                // The label drops everything up to and including the first path separator. For
                // example, "assets/demo.json" shows as "demo.json", and a name with no separator
                // is shown whole because indexOf returns -1 and the substring starts at 0.
                assetsList.forEach { asset ->
                    items.add(
                        BottomSheetMenuItem(title = asset.substring(asset.indexOf(File.separator) + 1), listener = {
                            KsAlertBuilder(activity,
                                getString(StringResources.ks_debug_options_switch_assets_confirmation),
                                View.OnClickListener {
                                    assetsSelectionBottomSheetMenu?.dismiss()
                                    switchAsset(asset)
                                }).also {
                                it.setPositiveText(getString(StringResources.ks_ast_012_enterpin_view_button_continue))
                                it.setTitle(getString(StringResources.ks_chat_alert_button_restart))
                                it.setNegativeText(getString(StringResources.ks_ast_012_enterpin_view_button_cancel))
                                it.setNegativeListener(AssetDialogCancelListener)
                                DialogHelper.show(it)
                            }
                        })
                    )
                }
            }
            assetsSelectionBottomSheetMenu = BottomSheetMenu(activity!!, items, StringResources.ks_debug_available_assets_title, null, null).also { it.show() }
        }
    }

    /**
     * The order matters: the proxy is first marked as needing config init and the asset name is
     * saved to shared preferences, and only then is the app restarted, so the restarted app picks
     * up the new asset.
     */
    private fun switchAsset(assetName: String) {
        ProxyController.requireInstance().setNeedsConfigInit(true)
        KsSharedPreferences.getInstance().run {
            setDefinedAppAsset(assetName)
        }

        NavigationHelper.create(activity as Activity).apply {
            restartApp()
        }
    }

    /**
     * Runs only after the SEND_LOGS permission callback. It takes the first Android address from
     * logFileReceiverMailAddress and stops with a warning when the list is empty or its first
     * entry is empty. Otherwise FileManager builds and sends the logs and reports back through the
     * callback.
     */
    private fun sendLogFiles() {
        logDebug(this, "Called", "fetchSupportEmailAddress", "InfoFragment")
        this.askForPermission(ActionType.SEND_LOGS) {

            if (KsAppConfigManager.getInstance().logFileReceiverMailAddress.android.isEmpty() || TextUtils.isEmpty(KsAppConfigManager.getInstance().logFileReceiverMailAddress.android[0])) {
                logWarning(this, "logFileReceiverMailAddress.android was empty", "sendLogFiles", "EmergencyLogsActivity")
                return@askForPermission
            }
            val to: String = KsAppConfigManager.getInstance().logFileReceiverMailAddress.android[0]

            logDebug(this, "Recipient is [$to]", "sendLogFiles", "EmergencyLogsActivity")

            FileManager.createLogsAndSend(storedActivity, to) { result: Boolean, logFile: File? ->

                logDebug(this, "Operation was ${if (result) "successful" else "unsuccessful"}", "sendLogFiles", "EmergencyLogsActivity")

                // A failed send shows an error dialog. A successful one shows a short toast on the
                // UI thread that names the log file path, or an empty path when no file came back.
                if (!result) {
                    ErrorDialogBuilder(storedActivity).run {
                        setMessageRes(StringResources.ks_debug_options_log_file_not_present)
                        show()
                    }
                } else {
                    runOnUiThread {
                        Toast.makeText(
                            storedActivity,
                            getString(StringResources.ks_logging_export_successful_description, logFile?.absolutePath ?: ""),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * After the EXPORT_LOGS permission callback it copies the logs to external storage. Success
     * and failure both end in a long toast on the UI thread, and success includes the file path.
     */
    private fun exportLogs() {
        logInfo(this, "Checking storage permission", "InfoFragment [-] checkForStoragePermission")
        this.askForPermission(ActionType.EXPORT_LOGS) {
            FileManager.exportLogsToExternalStorage(storedActivity) { result, logFile ->

                logDebug(this, "Operation was ${if (result) "successful" else "unsuccessful"}", "exportLogs", "EmergencyLogsActivity")

                runOnUiThread {
                    Toast.makeText(
                        storedActivity,
                        if (result)
                            getString(StringResources.ks_logging_export_successful_description, logFile?.absolutePath ?: "")
                        else
                            getString(StringResources.ks_logging_export_unsuccessful_description),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Casts storedActivity to KsActivity, which onAttach only sets for KsActivity hosts. It shows
     * the toolbar and back button and sets the info title; the back button's press arrives in
     * onOptionsItemSelected.
     */
    private fun configureToolbar() {
        (storedActivity as KsActivity).apply {
            setToolbarVisible(true)
            setBackButtonVisible(true)
            setTitleRes(StringResources.ks_ast_005_infoscreen_view_title_info)
        }
    }

    /**
     * Shows the four URLs saved by initInfoItems (TIS, MR, ABS and PS) as labels in a custom
     * dialog layout. The log line also includes the SSMS value, which the dialog does not show.
     */
    private fun showServerUrls() {
        logInfo(this, "Show server", "InfoFragment [-] showServerUrls")

        activity ?: run {
            logError(this, "Opening the server urls failed", "InfoFragment [-] showServerUrls")
            return
        }

        // Open dialogs are closed first so the URL alert is not stacked on top of the debug sheet
        // or another alert.
        DialogHelper.dismissDialogs()

        val r = "SSMS url : $ssmsUrl\nTIS url  : $tisUrl\nABS url  : $absUrl\nPS url   : $psUrl\nMR url   : $mrUrl"
        logInfo(this, "Server urls : $r", "InfoFragment [-] showServerUrls")

        KsAlertBuilder(activity!!, getString(StringResources.ks_debug_options_server_url_desc), EmptyClickListener).apply {
            this.setTitle(getString(StringResources.ks_debug_options_server_url))
            this.setCustomView(
                layoutInflater.inflate(
                    LayoutIds.ks_message_dialog_layout_server_url,
                    null
                )
            )
        }.also { alert ->
            alert.setButtonLabel(ResourceIds.ks_id_label_tis_url, tisUrl)
            alert.setButtonLabel(ResourceIds.ks_id_label_mr_url, mrUrl)
            alert.setButtonLabel(ResourceIds.ks_id_label_abs_url, absUrl)
            alert.setButtonLabel(ResourceIds.ks_id_label_ps_url, psUrl)
        }.also { alert: KsAlertBuilder ->
            DialogHelper.show(alert)
        }
    }

    /**
     * The adapter must be created and stored in infoItemAdapter before initInfoItems runs, because
     * initInfoItems writes into that lateinit field.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(LayoutIds.ks_layout_info, container, false)

        configureToolbar()

        val recyclerView: KsRecyclerView = view.findViewById(ResourceIds.recycler_view_info) as KsRecyclerView
        this.recyclerView = recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val infoItemAdapter = InfoAdapter(this)
        this.infoItemAdapter = infoItemAdapter
        recyclerView.adapter = infoItemAdapter

        initInfoItems()

        // The link flags are set after the rows are built; onItemClick is their only reader. An
        // empty or null URL disables the row and logs an error.
        if (TextUtils.isEmpty(KsAppConfigManager.getInstance().legalUrl)) {
            logError(this, "LegalUrl is empty", "On InfoFragment [-] initUi")
            hasLegalUrl = false
        } else
            hasLegalUrl = true

        if (TextUtils.isEmpty(KsAppConfigManager.getInstance().contactUrl)) {
            logError(this, "ContactUrl is empty", "On InfoFragment [-] initUi")
            hasContactUrl = false
        } else
            hasContactUrl = true

        return view
    }

    /**
     * The toolbar's home button, shown by configureToolbar, is passed to the listener's cancel
     * instead of the default up handling; every other menu item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            listener!!.cancel()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes the shared DialogHelper dialogs and the debug sheet, so neither outlives the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogHelper.dismissDialogs()
        debugOptionsDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * storedActivity is set and the options menu enabled only when the host is a KsActivity. The
     * listener is set separately, only when the host implements InfoCallback; otherwise a warning
     * is logged and listener stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is KsActivity) {
            setActivity(context)
            setHasOptionsMenu(true)
        }

        if (context is InfoCallback) {
            this.listener = context
        } else {
            logWarning(this, "Context was not instance of InfoFragmentListener($context)", "onAttach", "InfoFragment")
        }
    }

    /**
     * Dropping the listener stops the fragment from holding its detached host.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {

        /**
         * Returns a new fragment with no arguments; all its state is built in onAttach and
         * onCreateView.
         */
        fun createInstance(): InfoFragment {
            return InfoFragment()
        }
    }
}
