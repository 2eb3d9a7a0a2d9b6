/*
 * Pairs each wrapper ErrorType with a title resource, a message resource and a WarningActions
 * value that sets what the app does after the warning. Callers go through findByErrorType, which
 * gives null for any ErrorType without an entry, so they must handle that case. Each constant here
 * names the ErrorType of the same name, and no type appears twice.
 */
package com.selrira.ui.errorhandler.mc

import com.selrira.ui.StringResources
import com.selrira.wrapper.events.ErrorType

/**
 * errorTitle and errorMessage hold StringResources ids rather than text, and behaivor picks the
 * WarningActions entry for this error.
 */
enum class WarningEventHandler(val errorType: ErrorType, val errorTitle: Int, val errorMessage: Int, val behaivor: WarningActions) {
    /**
     * Both database entries share the generic warning title and require a restart.
     */
    SCP_ERROR_WRITING_DATABASE(ErrorType.SCP_ERROR_WRITING_DATABASE, StringResources.ks_error_title_warning,
        StringResources.ks_errordialog_scp_error_writing_database_message, WarningActions.APP_RESTART_REQUIRED),
    SCP_ERROR_READING_DATABASE(ErrorType.SCP_ERROR_READING_DATABASE, StringResources.ks_error_title_warning,
        StringResources.ks_errordialog_scp_error_reading_data_base_message, WarningActions.APP_RESTART_REQUIRED),
    /**
     * The chat and initialisation failures also require a restart.
     */
    CHAT_NOT_USABLE_SSL_ERROR(ErrorType.CHAT_NOT_USABLE_SSL_ERROR, StringResources.ks_errordialog_chat_not_usable_ssl_error_title,
        StringResources.ks_errordialog_chat_not_usable_ssl_error_message, WarningActions.APP_RESTART_REQUIRED),
    CHAT_NOT_USABLE_TOKEN_SERVER_ERROR(ErrorType.CHAT_NOT_USABLE_TOKEN_SERVER_ERROR, StringResources.ks_errordialog_chat_not_usable_token_server_error_title,
        StringResources.ks_errordialog_chat_not_usable_token_server_error_message, WarningActions.APP_RESTART_REQUIRED),
    SCP_CANNOT_BE_INITIALISED(ErrorType.SCP_CANNOT_BE_INITIALISED, StringResources.ks_errordialog_scp_can_not_be_initialised_title,
        StringResources.ks_errordialog_scp_can_not_be_initialised_message, WarningActions.APP_RESTART_REQUIRED),
    /**
     * A failed contact update only needs the app to continue.
     */
    COULD_NOT_UPDATE_CONTACTS(ErrorType.COULD_NOT_UPDATE_CONTACTS, StringResources.ks_errordialog_could_not_update_contacts_title,
        StringResources.ks_errordialog_could_not_update_contacts_message, WarningActions.APP_CONTINUE),
    /**
     * The three contact retrieval and parsing errors use APP_RESTART_OR_CONTINUE, so either action
     * is allowed.
     */
    SCP_ERROR_RETRIEVING_PERSONAL_CONTACT_LIST(ErrorType.SCP_ERROR_RETRIEVING_PERSONAL_CONTACT_LIST, StringResources.ks_errordialog_scp_error_retriving_personal_contact_list_title,
        StringResources.ks_errordialog_scp_error_retriving_personal_contact_list_message, WarningActions.APP_RESTART_OR_CONTINUE),
    SCP_ERROR_RETRIEVING_CONTACT_DATA(ErrorType.SCP_ERROR_RETRIEVING_CONTACT_DATA, StringResources.ks_errordialog_scp_error_retriving_contact_data_title,
        StringResources.ks_errordialog_scp_error_retriving_contact_data_message, WarningActions.APP_RESTART_OR_CONTINUE),
    SCP_ERROR_PARSING_CONTACT_DATA(ErrorType.SCP_ERROR_PARSING_CONTACT_DATA, StringResources.ks_errordialog_scp_error_parsing_contact_data_title,
        StringResources.ks_errordialog_scp_error_parsing_contact_data_message, WarningActions.APP_RESTART_OR_CONTINUE),
    /**
     * A missing conversation id and failed media transfers let the app continue.
     */
    SCP_ERROR_CONVERSATION_ID_NOT_FOUND(ErrorType.SCP_ERROR_CONVERSATION_ID_NOT_FOUND, StringResources.ks_errordialog_scp_error_conversation_id_not_found_title,
        StringResources.ks_errordialog_scp_error_conversation_id_not_found_message, WarningActions.APP_CONTINUE),
    COULD_NOT_DOWNLOAD_MEDIA(ErrorType.COULD_NOT_DOWNLOAD_MEDIA, StringResources.ks_errordialog_could_not_download_media_title,
        StringResources.ks_errordialog_could_not_download_media_message, WarningActions.APP_CONTINUE),
    COULD_NOT_UPLOAD_MEDIA(ErrorType.COULD_NOT_UPLOAD_MEDIA, StringResources.ks_errordialog_could_not_upload_media_title,
        StringResources.ks_errordialog_could_not_upload_media_message, WarningActions.APP_CONTINUE);

    companion object {
        /**
         * This is a linear scan over a fresh values() array on each call, and because errorTypes
         * are unique the first match is the only one: ErrorType.COULD_NOT_UPLOAD_MEDIA yields
         * COULD_NOT_UPLOAD_MEDIA with APP_CONTINUE.
         */
        fun findByErrorType(errorType: ErrorType): WarningEventHandler? = values().find { it.errorType == errorType  }
    }

}
