package com.selrira.ui.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.selrira.ui.StringResources;
import com.selrira.ui.Strings;
import com.selrira.ui.utils.managers.DeviceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

/**
 * Contains all date related stuff
 */
public class DateUtil {

    /**
     * Formats the timestamp relative to the current time.
     * e.g. "14:19" or "Today at 14:19" for today, "Yesterday" or "Yesterday at 14:19" for yesterday.
     * Older timestamps are shown as a formatted date.
     *
     * @param context   the context, may be null
     * @param timestamp the timestamp of the date to format
     * @param showTime  whether the time is added to the today and yesterday labels
     * @return formatted relative date String to the current time or an empty String
     */
    @SuppressLint("StringFormatInvalid")
    public static String formatRelativeTime(Context context, long timestamp, boolean showTime) {
        // Both calendars use the default time zone, so "today" and "yesterday" follow the device
        // clock and zone.
        Calendar timestampCal = Calendar.getInstance();
        timestampCal.setTimeInMillis(timestamp);

        Calendar currTimeCal = Calendar.getInstance();
        Long currTime = System.currentTimeMillis();
        currTimeCal.setTimeInMillis(currTime);
        // Yesterday is derived from the same instant as now. Adding -1 to DAY_OF_YEAR rolls the
        // year too, e.g. on Jan 1 it yields Dec 31 of the previous year.
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.setTimeInMillis(currTime);
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);
        java.text.DateFormat timeFormat;
        // Without a context the user's 12/24-hour preference is unknown, so the default-locale
        // SHORT time style is used instead.
        if (context != null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        } else {
            timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
        }
        // Show todays date as Today at 12:10
        if (isSameDay(currTimeCal.getTime(), timestampCal.getTime())) {
            // If showTime is false or the context is null, today falls through to the bare time at
            // the end, e.g. "14:19".
            if (showTime) {
                if (context != null) {
                    return String.format(context.getString(StringResources.ks_chat_009_chatlist_view_label_today_at), timeFormat.format(timestamp));
                }
            }
        } else if (isSameDay(yesterdayCal.getTime(), timestampCal.getTime())) {
            // The yesterday labels need string resources. With a null context this branch also
            // falls through to the bare time.
            if (context != null) {
                if (showTime) {
                    return String.format(context.getString(StringResources.ks_chat_009_chatlist_view_label_yesterday_at), timeFormat.format(timestamp));
                } else {
                    return context.getString(StringResources.ks_chat_009_chatlist_view_label_yesterday);
                }
            }
        } else {
            java.text.DateFormat dateFormat;
            if (context != null) {
                dateFormat = android.text.format.DateFormat.getDateFormat(context);
            } else {
                dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
            }

            // A formatting failure is logged and turns into an empty string, never an exception
            // for the caller.
            try {
                return dateFormat.format(timestamp);
            } catch (Exception e) {
                logError("getFormattedDate", "Failed to format the date, exception = " + e.getMessage(), "getFormattedDate", "DateUtil");
            }
            return "";
        }
        // Reached only for today, and for yesterday when no context is given.
        return timeFormat.format(timestamp);
    }

    /**
     * <p>Formats dates in chat adapters depending on the proximity of the message date to the current date:
     * today and yesterday are shown as labels, other dates of the current year as day of the week and date,
     * older dates with the year as well.</p>
     *
     * @return the formatted date
     */
    public static String formatDate(Date messageDate, Date currentDate, Context context) {
        return formatDateLabel(messageDate, currentDate, DeviceManager.getSupportedLocale(), context);
    }

    /**
     * Formats the message date relative to the current date.
     */
    public static String formatDateLabel(Date messageDate, Date currentDate, Locale locale, Context context) {
        String sdf = "";

        Calendar calMsg = Calendar.getInstance();
        calMsg.setTime(messageDate);
        int year = calMsg.get(Calendar.YEAR);
        int week = calMsg.get(Calendar.WEEK_OF_YEAR);
        int day = calMsg.get(Calendar.DAY_OF_YEAR);

        Calendar calToday = Calendar.getInstance();
        calToday.setTime(currentDate);
        int yearToday = calToday.get(Calendar.YEAR);
        int weekToday = calToday.get(Calendar.WEEK_OF_YEAR);
        int dayToday = calToday.get(Calendar.DAY_OF_YEAR);

        // Yesterday is computed with its own year so a current date of Jan 1 matches a message
        // from Dec 31 of the previous year.
        Calendar calYesterday = Calendar.getInstance();
        calYesterday.setTime(currentDate);
        calYesterday.add(Calendar.DAY_OF_YEAR, -1);
        int yearYesterday = calYesterday.get(Calendar.YEAR);
        int dayYesterday = calYesterday.get(Calendar.DAY_OF_YEAR);

        // Checked before the same-year branch because on Jan 1 yesterday's year differs from
        // yearToday.
        if (year == yearYesterday && day == dayYesterday) {
            // The today and yesterday labels read resources, so context must not be null on these
            // paths.
            return getYesterdayString(context, locale);
        } else if (year == yearToday) {
            if (day == dayToday) {
                return getTodayString(context);
            } else {
                // Also covers later days of the current year, since only the year and day are
                // compared.
                sdf = "EEE d. MMM";
            }
        } else if (year < yearToday) {
            sdf = "EEE d. MMM yyyy";
        } else {
            // Only a message dated in a later year than currentDate gets this numeric form.
            sdf = "yyyy-MM-dd";
        }
        return String.valueOf(android.text.format.DateFormat.format(sdf, messageDate));
    }

    /**
     * Example: 93784 s gives 26 hours, so 1 day, and returns " 1 day" with the hours, minutes and
     * seconds dropped. 3661 s gives " 1 hour 1 minute 1 second". Each part starts with a space.
     * Zero or negative input returns an empty string.
     */
    public static String formatDuration(int durationSeconds, Resources resources) {
        int durationHours = durationSeconds / 3600;
        int durationDays = durationHours / 24;
        int durationMinutes =  (durationSeconds%3600) / 60;
        int durationRemainingSeconds = durationSeconds%60;
        if (durationDays > 0) {
            return " " + durationDays + " " + resources.getQuantityString(Strings.ks_day, durationDays);
        } else {
            String duration = "";
            if (durationHours > 0) {
                duration = duration + " " + durationHours + " "  + resources.getQuantityString(Strings.ks_hour, durationHours);
            }
            if (durationMinutes > 0) {
                duration = duration + " " + durationMinutes + " "  + resources.getQuantityString(Strings.ks_minute, durationMinutes);
            }
            if (durationRemainingSeconds > 0) {
                duration = duration + " " + durationRemainingSeconds + " "  + resources.getQuantityString(Strings.ks_second, durationRemainingSeconds);
            }
            //TODO: well we dont cover fraction of seconds in a human readable format yet here....
            return duration;
        }

    }

    static String getTodayString(Context context) {
        return context.getResources().getString(StringResources.ks_chat_009_chatlist_view_label_today);
    }

    static String getYesterdayString(Context context, Locale locale) {
        return context.getResources().getString(StringResources.ks_chat_009_chatlist_view_label_yesterday);
    }

    /**
     * Null on either side counts as not the same day. Dates are compared by YEAR and DAY_OF_YEAR
     * in the default time zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        boolean ret = false;
        if ((date2 != null) && (date1 != null)) {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();

            cal1.setTime(date1);
            cal2.setTime(date2);
            ret = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                    && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
        }
        return ret;
    }
}
