/*
 * Turns an object into a field-by-field dump via reflection, and picks a localized string from a
 * map keyed by language code.
 */
package com.selrira.ui.utils.extensions

import com.selrira.ui.utils.managers.getSystemLanguage
import com.selrira.ui.wrappers.messages.MessageWrapper
import java.lang.reflect.Field
import java.lang.reflect.Modifier

fun Any.detailedToString(): String {
    val stringBuilder = StringBuilder()
    val lineSeparator = System.lineSeparator()
    stringBuilder.append("${this.javaClass.name} Object {$lineSeparator")
    val fields = mutableListOf<Field>()
    var currentClazz: Class<*> = this.javaClass
    fields.addAll(currentClazz.declaredFields)
    // Collects the fields of every superclass up to and including MessageWrapper
    do {
        // The walk stops only at MessageWrapper. A receiver outside that hierarchy reaches Object,
        // whose superclass is null, and throws NullPointerException.
        currentClazz = currentClazz.superclass ?: throw NullPointerException()
        fields.addAll(currentClazz.declaredFields)
    } while (currentClazz != MessageWrapper::class.java)
    for (field in fields) {
        field.isAccessible = true
        if (Modifier.isStatic(field.modifiers)) {
            continue
        }
        stringBuilder.append("  ")
        try {
            // The name and ": " are appended before the value is read, so a field that can't be
            // read still leaves its line, with no value after the name.
            stringBuilder.append(field.name).append(": ").append(field[this])
        } catch (e: Exception) {
            logDebug(
                "Could not log field: ${field.name}",
                "toString",
                this.javaClass.name
            )
        }
        stringBuilder.append(lineSeparator)
    }
    stringBuilder.append("}")
    return stringBuilder.toString()
}

fun Map<String, String>.getValueByDefaultLocale(): String {
    // Order: the system language if its value is non-empty, then "en" trimmed (even if blank),
    // then the first key, else "". Example: {"de":"", "en":" Hi "} on a German system gives "Hi".
    val localeValue = if (this[getSystemLanguage()]?.isNotEmpty() == true) {
        this[getSystemLanguage()].toString()
    } else {
        this["en"]?.trim()?.let { return it }
        if (keys.isEmpty()) return ""
        this[keys.first()].toString()
    }
    return localeValue.trim()
}
