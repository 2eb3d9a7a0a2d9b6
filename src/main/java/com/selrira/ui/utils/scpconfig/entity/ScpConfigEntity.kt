/*
 * Holds the configuration values parsed from scp_config.json. It maps the JSON keys that start
 * with "eco" onto shorter Kotlin property names. It gives value semantics over all six nullable
 * strings, so two parses of the same file compare equal and hash alike.
 */
package com.selrira.ui.utils.scpconfig.entity

import com.google.gson.annotations.SerializedName

class ScpConfigEntity {
    @SerializedName("ecoId")
    var ecoId: String? = null

    @SerializedName("ecoTrustedSSLServerCerts")
    var trustedSslServerCerts: String? = null

    @SerializedName("ecoTokenIssuerServiceUrl")
    var tokenIssuerServiceUrl: String? = null

    @SerializedName("ecoMessageRouterUrl")
    var messageRouterUrl: String? = null

    @SerializedName("ecoAddressBookServiceUrl")
    var addressBookServiceUrl: String? = null

    @SerializedName("ecoPresenceServiceUrl")
    var presenceServiceUrl: String? = null

    /**
     * The same reference returns true straight away. Otherwise the result needs the same type and
     * pairwise == on all six properties, where two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            return other is ScpConfigEntity
                    && ecoId == other.ecoId
                    && trustedSslServerCerts == other.trustedSslServerCerts
                    && tokenIssuerServiceUrl == other.tokenIssuerServiceUrl
                    && messageRouterUrl == other.messageRouterUrl
                    && addressBookServiceUrl == other.addressBookServiceUrl
                    && presenceServiceUrl == other.presenceServiceUrl
        }
        return true
    }

    override fun hashCode(): Int {
        // A null property adds 0, because Kotlin's nullable hashCode gives 0 for null. The sum
        // wraps on Int overflow: with only ecoId = "a" (hash 97), the result is 97 × 31^5 =
        // 2777027647, which wraps to -1517939649. With every property null, the result is 0.
        var result = ecoId?.hashCode() ?: 0
        result = 31 * result + trustedSslServerCerts.hashCode()
        result = 31 * result + tokenIssuerServiceUrl.hashCode()
        result = 31 * result + messageRouterUrl.hashCode()
        result = 31 * result + addressBookServiceUrl.hashCode()
        result = 31 * result + presenceServiceUrl.hashCode()
        return result
    }

    override fun toString(): String {
        // The labels use the JSON key names rather than the property names, and the certificate
        // string is printed in full.
        return "ScpConfigEntity(" +
                "ecoId=$ecoId, " +
                "ecoTrustedSSLServerCerts=$trustedSslServerCerts, " +
                "ecoTokenIssuerServiceUrl=$tokenIssuerServiceUrl, " +
                "ecoMessageRouterUrl=$messageRouterUrl, " +
                "ecoAddressBookServiceUrl=$addressBookServiceUrl, " +
                "ecoPresenceServiceUrl=$presenceServiceUrl)"
    }
}
