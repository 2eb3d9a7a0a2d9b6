/*
 * Converts between Date and ISO 8601 text with milliseconds, in GMT.
 */
package com.selrira.ui.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lombok.SneakyThrows;

/**
 * Util class to parse date time
 */

public class DateFormatUtil {
    public static String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    public static String formatIsoDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The result is always in GMT with a literal Z appended, so the epoch gives
        // 1970-01-01T00:00:00.000Z.
        return simpleDateFormat.format(date) + "Z";
    }

    /**
     * Input without the milliseconds part fails with ParseException.
     */
    public static Date parseIsoDate(String isoDate) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Parsing stops after the milliseconds, so a trailing Z or offset is ignored and the text
        // is always read as GMT.
        return simpleDateFormat.parse(isoDate);
    }

}
