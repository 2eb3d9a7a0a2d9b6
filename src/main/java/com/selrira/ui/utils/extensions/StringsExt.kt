/*
 * String helpers for UI code: a semicolon-separated language list from the device locales, up to
 * two initials from a name, a null check that also treats the texts "null" and "[]" as empty, and
 * one pipe-separated part of a thread id. The functions share no state; two of them log through
 * logDebug and logError.
 */
@file:JvmName("StringsExt")

package com.selrira.ui.utils.extensions

import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import java.util.Locale

@Suppress("unused")
fun String.getAvailableLanguages(): String {
    /*
      this extension provides the available languages for configuration:
      the device's preferred languages, with the receiver appended
      as an additional language if it is not contained yet
     */
    val currentLanguage: String = when {
        // On API 24+ all preferred locales are listed, and their commas are swapped for ';' so the
        // list uses the same separator as the appended receiver.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
            LocaleList.getDefault().toLanguageTags().replace(",", ";")
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ->
            Locale.getDefault().toLanguageTag()
        else ->
            Locale.getDefault().language
    }

    // contains is a substring test, so "en" is not added to "en-US;de-DE", but "fr" gives
    // "en-US;de-DE;fr"; this early return skips the debug log.
    if (!TextUtils.isEmpty(this) && !currentLanguage.contains(this)) {
        return "$currentLanguage;$this"
    }

    logDebug(this, "Available languages : $currentLanguage", "getAvailableLanguages", "StringsExt")
    return currentLanguage
}

fun String?.getInitials(): String {
    val initials: String
    if (this == null || this.isEmpty()) {
        initials = ""
    } else {
        val splitName = this.trim().split(" ")
        // With two or more words, the first letters of the first and last words are used, so "john
        // ronald smith" gives "JS"; a single word gives its first two characters, so "alice" gives
        // "AL".
        initials = if (splitName.size > 1) {
            val firstNameInitial = splitName[0].trim().first().toString().uppercase(Locale.getDefault())
            val lastNameInitial = splitName[splitName.size - 1].trim().first().toString().uppercase(Locale.getDefault())
            firstNameInitial + lastNameInitial
        } else (if (this.trim().length > 2) this.trim().substring(0, 2) else this.trim()).uppercase(Locale.getDefault())
    }
    return initials
}

fun String?.isNotNullOrEmpty() = !this.isNullOrEmpty()

fun String?.isNullOrEmpty(): Boolean {
    // Trimmed text equal to "null" or "[]" counts as empty too.
    return (
            this == null ||
                    this.trim() == "null" ||
                    this.trim() == "[]" ||
                    this.isBlank()
            )
}

fun String.splitThreadIdByIndex(index: Int): String {
    var splittedThreadId = ""
    try {
        val delimiter = "\\|"
        // The pipe is escaped because the delimiter is a regex; "a|b|c" at index 1 gives "b",
        // while "a|b||" keeps two tokens, so index 2 throws and "" is returned.
        val tokens: List<String> = delimiter.toRegex().split(this, 0)
        // trailing empty tokens are ignored
        val threadIdInfo = tokens.dropLastWhile { it.isEmpty() }
        splittedThreadId = threadIdInfo.toTypedArray()[index]

        logDebug(
            this,
            "splittedThreadId = $splittedThreadId ",
            "getServiceVersionInfoFromThreadId",
            "ScpConversationsManager"
        )

    } catch (e: Exception) {
        logError(
            this, e.message,
            "Failed split thread id: ($this), skipping and continue",
            "[-] ScpConversationsManager [-] getServiceVersionUUidFromThreadId "
        )
    }

    return splittedThreadId
}
