package com.selrira.ui.helpers

import com.selrira.ui.format.DateFormatUtil
import java.util.Date

/**
 * Parses values the core sends as text.
 */
object ParserHelper {

    /**
     * An ISO timestamp as the core writes it (see [DateFormatUtil.DATE_PATTERN]) as a date.
     */
    @JvmStatic
    fun convertTimestamp(timestamp: String?): Date = DateFormatUtil.parseIsoDate(timestamp)
}
