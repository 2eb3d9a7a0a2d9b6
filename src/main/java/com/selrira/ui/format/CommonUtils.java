package com.selrira.ui.format;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;

import com.selrira.ui.ChatDimens;
import com.selrira.ui.Color2;
import com.selrira.ui.pdf.ToolFiles;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;

import java.io.File;
import java.text.DateFormat;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General purpose functionality and constants.
 */
public class CommonUtils {

    /**
     * Regular expression to match any HTML Tags
     */
    private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<.+?>");

    /**
     * Flag to determine if a framework (test) is running.
     */
    @SuppressWarnings("PMD.AvoidFieldNameMatchingTypeName")
    private static AtomicBoolean espressoPresent;

    /**
     * Converts DP to PX
     *
     * @param dp      desired dp value
     * @param context a reference to the Context
     * @return an integer denoting the converted px value
     */
    public static int dpToPx(final float dp, final Context context) {
        // A null context or null resources gives 0 instead of throwing.
        if (context == null) {
            return 0;
        }

        return CommonUtils.dpToPx(dp, context.getResources());
    }

    /**
     * Converts DP to PX
     *
     * @param dp        desired dp value
     * @param resources the {@link Resources} object
     * @return an integer denoting the converted px value
     */
    public static int dpToPx(final float dp, final Resources resources) {
        if (resources == null) {
            return 0;
        }
        // The factor keeps its fractional part. With densityDpi 480 the factor is 3, and with 420
        // it is 2.625, so 10 dp gives 30 or 26 px.
        return (int) (dp * ((float) resources.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Decodes a bitmap from a byte array.
     *
     * @param photoData the photo data (bytes)
     * @return a new bitmap decoded from a byte array.
     * If the given byte array was <code>null</code> this method returns <code>null</code>
     */
    @SuppressWarnings("PMD.AvoidInstantiatingObjectsInLoops")
    public static Bitmap decodeBitmap(final byte[] photoData) {
        if (photoData == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Returns null when the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(photoData, 0, photoData.length, options);

    }

    /**
     * Returns the file extension based on mimetype for any file.
     *
     * @param uri     and uri for file whose extension is required.
     * @param context the context used to resolve the mime type
     * @return the mapped extension from mime type
     */
    public static String getFileExtension(final Uri uri, final Context context) {
        // Never returns null. Every failure, including a null type from the resolver, ends in an
        // empty string.
        try {
            if (uri == null) {
                LoggerExtKt.logDebug("getFileExtension", "uri was null", "getFileExtension", "Util");
                return "";
            }

            if (context == null) {
                LoggerExtKt.logDebug("getFileExtension", "context was null", "getFileExtension", "Util");
                return "";
            }

            final ContentResolver cR = context.getContentResolver();
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            final String extension = mime.getExtensionFromMimeType(cR.getType(uri));

            return (extension != null) ? extension : "";

        } catch (Exception e) {
            LoggerExtKt.logError("getFileExtension", "Get File extension got exception, return empty string. " + e.getMessage(), "getFileExtension", "Util");
            LoggerExtKt.logError("getFileExtension", "Get File extension got exception, return empty string. ", "getFileExtension", "Util");
        }

        return "";
    }

    /**
     * Returns the file name behind the uri, or a generated one if it can't be read.
     *
     * @param uri     and uri for file whose name is required.
     * @param context the context used to query content uris
     * @return the file name
     */
    @SuppressWarnings("PMD.EmptyIfStmt")
    public static String getFileName(final Uri uri, final Context context) {
        ToolFiles.FileDetail fileDetail = null;
        try {
            if (uri != null) {
                fileDetail = new ToolFiles.FileDetail();
                // file uris are read from the path. content uris are queried for DISPLAY_NAME.
                // Other schemes fall through to a generated name.
                if (TextUtils.equals(uri.getScheme(), "file") && (uri.getPath() != null)) {
                    final File file = new File(uri.getPath());
                    fileDetail.fileName = file.getName();
                    fileDetail.fileSize = file.length();
                } else if (TextUtils.equals(uri.getScheme(), "content")) {
                    final Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            // If the column is missing, getColumnIndex returns -1 and getString
                            // throws. That is caught below, and the finally block still closes the
                            // cursor.
                            fileDetail.fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Same fallback as below: the prefix plus the first 4 characters of a random UUID,
            // e.g. generated_filename_3f9a.
            return "generated_filename_" + UUID.randomUUID().toString().substring(0, 4);
        }
        if (fileDetail != null && (fileDetail.fileName != null) && !fileDetail.fileName.equalsIgnoreCase("")) {

            return fileDetail.fileName;
        } else {
            // fall back to a generated name when none could be read from the uri
            return "generated_filename_" + UUID.randomUUID().toString().substring(0, 4);
        }

    }

    /**
     * Returns the mime type based for a uri.
     *
     * @param uri     and uri for file whose mime type is required.
     * @param context the context used to resolve content uris
     * @return the mime type, or <code>null</code> if it can't be determined
     */
    public static String getMimeType(final Uri uri, final Context context) {
        if (uri == null) {
            LoggerExtKt.logError("getMimeType", "uri is null, aborting", "getMimeType", "Util");
            return null;
        }
        if (context == null) {
            LoggerExtKt.logError("getMimeType", "context is null, aborting", "getMimeType", "Util");
            return null;
        }
        String type = null;
        final String scheme = uri.getScheme();
        // content uris ask the resolver. All other uris are mapped from the extension in the uri
        // string.
        if (TextUtils.equals(scheme, "content")) {
            type = context.getContentResolver().getType(uri);
        } else {
            // Gives an empty string when there is no extension, so toLowerCase is safe and the
            // type ends up null.
            final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            // Lower-cased because MimeTypeMap looks up lower-case extensions. ".PDF" would
            // otherwise miss.
            type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;

    }

    /**
     * Returns the time of day of the given time as a string, in the device's time format
     * if a context is given, else in the short time format of the default locale.
     *
     * @param timeInMillis time for which the string is required
     * @param context      the context used to read the device's time format, may be null
     * @return the formatted time, or the formatted time zero if the time is negative
     */
    public static String getShortDate(final long timeInMillis, final Context context) {
        DateFormat shortDateFormat = null;
        if (context == null) {
            // without a context the device's 24 hour format setting can't be read
            shortDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        } else {
            shortDateFormat = android.text.format.DateFormat.getTimeFormat(context);
        }
        try {
            // A negative time jumps to the fallback below, so -1 formats the same as 0, epoch time
            // in the local zone.
            if (timeInMillis < 0) {
                throw new Exception("Time should not be less that zero");
            }
            LoggerExtKt.logDebug("getShortDateFormat", "Formatted date : " + shortDateFormat.format(timeInMillis), "getShortDateFormat", "Util");
            return shortDateFormat.format(timeInMillis);
        } catch (Exception e) {
            LoggerExtKt.logDebug("getShortDateFormat", "Parsing the date failed, exception = " + e.getMessage(), "getShortDateFormat", "Util");
        }

        return shortDateFormat.format(0);
    }

    /**
     * Returns the width spanned by the specified line of text.
     *
     * @param textView The text view which has the text
     * @param line     The line whose width is to be calculated. Line numbers start from zero.
     * @return -1 if invalid value is passed as line parameter, otherwise returns the line width.
     */
    public static float getLineWidth(final TextView textView, final int line) {
        // Before layout getLineCount is 0. Every line then returns -1, and getLayout is not
        // reached while it may still be null.
        if ((line < 0) || (line >= textView.getLineCount())) {
            return -1.0f;
        }

        final Layout textViewLayout = textView.getLayout();
        return textViewLayout.getLineRight(line) - textViewLayout.getLineLeft(line);
    }

    /**
     * Checks the text for html content.
     *
     * @param text The text
     * @return <code>true</code> if text contains HTML content. Otherwise <code>false</code>
     */
    public static boolean containsHtml(final String text) {
        // Quoted attribute values may contain '>', as in <a title="x>y">. "1 < 2" does not match
        // because no '>' closes it. text must not be null.
        final Pattern tagPattern = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
        final Matcher matcher = tagPattern.matcher(text);
        return matcher.find();
    }

    /**
     * Checks the text for valid link.
     *
     * @param text The text
     * @return <code>true</code> if matches the link. Otherwise <code>false</code>
     */
    @SuppressWarnings("PMD.AvoidDuplicateLiterals")
    public static boolean isValidLink(final String text) {
        final Pattern linkPattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$", Pattern.CASE_INSENSITIVE);
        // HTML with an href counts as a link without checking the pattern.
        if (containsHtml(text) && text.contains("href")) {
            return true;
        }
        final Matcher matcher = linkPattern.matcher(text);
        return matcher.find();
    }

    /**
     * Checks if Espresso is on the classpath, i.e. an instrumentation test is running.
     * @return true if a framework (test) is running.
     */
    public static synchronized boolean isEspressoRunning() {
        // Looked up once and cached. synchronized keeps two first calls from racing.
        if (espressoPresent == null) {
            boolean classPresent = false;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                classPresent = true;
            } catch (ClassNotFoundException e) {
                // ignore, Espresso is not loaded
            }
            CommonUtils.espressoPresent = new AtomicBoolean(classPresent);
        }
        return espressoPresent.get();
    }

    /**
     * Strips all HTML tags from the given message.
     *
     * @param message The message to clear
     * @return The message without any HTML tags
     */
    public static String stripHtml(final String message) {
        // null and empty input are returned unchanged.
        if (message == null || message.length() == 0) {
            return message;
        }
        // The reluctant match removes one tag at a time. A '<' and '>' on different lines are
        // left, since '.' does not match line breaks.
        return HTML_TAG_PATTERN.matcher(message).replaceAll("");
    }

    /**
     * Sets the color of the MenuItem.
     *
     * @param item         The MenuItem.
     * @param newTextColor color of the text.
     */
    public static void setMenuItemColor(final MenuItem item, final int newTextColor) {
        // item must have a non-null title. The span covers the whole title.
        final SpannableString styledMenuItemTitle = new SpannableString(item.getTitle().toString());
        styledMenuItemTitle.setSpan(new ForegroundColorSpan(newTextColor), 0, styledMenuItemTitle.length(), 0);
        item.setTitle(styledMenuItemTitle);
    }

    /**
     * Apply the according colors for search action.
     * @param activity active activity
     * @param isSearch if search is active
     */
    public static void applyStateColors(BaseActivity activity, boolean isSearch) {
        activity.setToolbarColorRes(isSearch ? Color2.selectStateToolbar : Color2.colorPrimary);
        activity.setStatusBarColorRes(isSearch ? Color2.selectStateStatusBar : Color2.colorPrimaryDark);
    }

    /**
     * Configure the given {@link SearchView searchView} and set the style.
     * @param activity active activity whose resources and colors are used.
     * @param searchView the search view
     */
    public static void configureSearchView(BaseActivity activity, SearchView searchView) {
        Resources resources = activity.getResources();

        // Search colors apply while the query field has focus and revert when it loses focus.
        searchView.setOnQueryTextFocusChangeListener(
                (v, hasFocus) -> applyStateColors(activity, hasFocus)
        );

        // Lifts SearchView's default width cap so it can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        SearchView.SearchAutoComplete textArea = searchView.findViewById(R.id.search_src_text);
        textArea.setHintTextColor(resources.getColor(Color2.ks_search_view_hint));
        textArea.setTextColor(resources.getColor(Color2.ks_search_view_text));
        // The size is already in pixels. With the default sp unit it would be scaled a second
        // time.
        textArea.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(ChatDimens.ks_search_view_text_size)
        );

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // getDimension is truncated to whole pixels, e.g. 47.9 becomes 47.
        closeButton.setMinimumWidth((int) resources.getDimension(ChatDimens.ks_search_view_btn_clear_size));
        closeButton.setMinimumHeight((int) resources.getDimension(ChatDimens.ks_search_view_btn_clear_size));
    }
}
