/*
 * Lists three activation kinds: first activation, reactivation and adding a user.
 */
package com.selrira.ui.data.model

enum class UserActivationType {
    ACTIVATION, REACTIVATION, ADD_USER
}
