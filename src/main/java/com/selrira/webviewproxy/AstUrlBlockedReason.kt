/*
 * Names each reason a URL load can be blocked, each carrying a fixed integer key.
 */
package com.selrira.webviewproxy

enum class AstUrlBlockedReason(private var key: Int){
    UNKNOWN_ERROR(-1),
    WHITE_LIST_ERROR(1),
    CERTIFICATE_ERROR(2),
    CERTS_FROM_SERVER_EMPTY(3),
    TRUSTED_CERTS_EMPTY(4),
    SCREEN_OVERLAY_ERROR(5),
    HTTP_ERROR(6),
    SECURITY_MONITOR_ERROR(7),
    UNINTENDED_CHANNEL(8)

}
