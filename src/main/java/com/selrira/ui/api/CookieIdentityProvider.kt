/*
 * Holds a cookie together with its domain and path, read through explicit getters; as a data
 * class, equality compares all three.
 */
package com.selrira.ui.api

data class CookieIdentityProvider(
    private val domain: String,
    private val path: String,
    private val cookie: String
) {
    fun getDomain(): String {
        return domain
    }

    fun getPath(): String {
        return path
    }

    fun getCookie(): String {
        return cookie
    }
}
