package com.selrira.ui.utils.managers

import java.util.Locale

/** The language code of the device, e.g. "en", as used for the keys of localized texts. */
fun getSystemLanguage(): String = Locale.getDefault().language
