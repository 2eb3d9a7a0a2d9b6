/*
 * Lists the rows of the info screen; InfoModelList builds its entries from values(), so the order
 * declared here sets the row order.
 */
package com.selrira.ui.screen.info.model

enum class InfoItemTag {
    HELP_INFO,
    LICENCES,
    APP_VERSION,
    AST_SDK_VERSION,
    SERIAL_NUMBER,
    DEVICE_ID,
    TENANT_ID,
    DEVICE_NAME,
    ACTIVATED_ACCOUNTS,
    DEVICE_MODEL,
    DEVICE_CPU_ARCHITECTURE,
    DEVICE_ANDROID_VERSION,
    DEVICE_LANGUAGE,
    DEVICE_REGION,
    DEVICE_TIMEZONE,
    LEGAL_ENTITY,
    CONTACT_INFO,
    FOOTER_DESCRIPTION,
    PROTECTED_BY_SELRIRA,
}
