/*
 * Turns text carrying backslash style tags into a SpannableString. Tag offsets are collected in a
 * TreeMap, the tags are stripped, and the offsets are shifted into positions of the cleaned text
 * before spans are set. Size and colour tags run to the end of the text, bold and italic run to
 * the next bold or italic tag, and each vector tag becomes two newlines with their own size.
 */
package com.selrira.ui;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanParser {

    /**
     * The four tables are indexed by a tag's single hex digit, so each holds 16 entries and every
     * digit the patterns accept is in range.
     */
    private static final int[] absoluteSizes = {18, 17, 16, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
    private static final int[] vectorSizes = {1, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30};
    private static final int[] foregroundColors = {-16777216, -12451840, -10485760, -8847360, -7667712, -14200164, -13087616,
            -14273705, -15519950, -13409927, -12165003, -14932416, -7894129, -9867403, -12894398, -1};
    private static final int[] backgroundColors = {-1, -8149799, -8929831, -16465985, -3216142, -1052689, -2171170, -3355444, -4338484,
            -5648556, -6960534, -724924, -534681, -1655475, -1466541, -16777216};

    /**
     * @param item to be parsed
     * @return parsed SpannableString
     */
    public final SpannableString parseStyledText(final String item) {
        String textWithStyle;

        // Matches \cX;, \CX; or \sX; where X is one uppercase hex digit, or the bold and italic
        // tags; a lowercase digit leaves the tag as plain text.
        final Pattern patternVector = Pattern.compile("\\\\{1}[cCs]{1}[0123456789ABCDEF]{1};{1}|\\\\{1}[b,i]{1};{1}");
        final Pattern patternVectorSize = Pattern.compile("\\\\{1}[v]{1}[0123456789ABCDEF]{1};{1}");
        final TreeMap<Integer, String> occurence = new TreeMap<>();
        Matcher match;
        int alreadyReplaced = 0;

        // Backslash, n, semicolon becomes a real newline; only after that is a backslash followed
        // by a semicolon dropped.
        final String searchReplacePattern = "\\n;";
        if (item.contains(searchReplacePattern)) {
            textWithStyle = item.replace(searchReplacePattern, "\n");
        } else {
            textWithStyle = item;
        }
        final String searchEscapePattern = "\\;";
        if (textWithStyle.contains(searchEscapePattern))
            textWithStyle = textWithStyle.replace(searchEscapePattern, "");

        // first replace all vector sizes because string-sizes will be parsed afterwards, and first stored sizes should also be parsed first
        match = patternVectorSize.matcher(textWithStyle);
        while (match.find()) {
            // Each earlier vector tag of four characters shrinks to two newlines, so subtracting 2
            // per tag gives the offset after replaceAll: in ab\v3;cd\v4; the second tag at 8 is
            // stored as 6, where its newlines land.
            final int start = match.start() - alreadyReplaced;
            final String substring = textWithStyle.substring(match.start(), match.end());
            occurence.put(start, substring);
            alreadyReplaced += 2;
        }

        // replace all vector sizes with two line breaks
        textWithStyle = match.replaceAll("\n\n");

        // Now search for all other patterns
        match = patternVector.matcher(textWithStyle);

        // These offsets are in the text that already holds the newlines but still has the other
        // tags, the same frame as the vector offsets above.
        while (match.find()) {
            final String substring = textWithStyle.substring(match.start(), match.end());
            occurence.put(match.start(), substring);
        }
        textWithStyle = match.replaceAll("");

        ArrayList<Integer> occurElements = new ArrayList<>();
        ArrayList<String> subElements = new ArrayList<>();
        int charsReplaced = 0;
        // In ascending order, each offset drops by the length of all earlier removed tags; vector
        // tags add nothing because their newlines stay. For \b;hi\b; the keys 0 and 5 become 0 and
        // 2, so hi is bold.
        for (Map.Entry<Integer, String> entry : occurence.entrySet()) {
            occurElements.add(entry.getKey() - charsReplaced);
            subElements.add(entry.getValue());
            if (!entry.getValue().startsWith("\\v"))
                charsReplaced += entry.getValue().length();
        }
        SpannableString spanString = new SpannableString(textWithStyle);

        spanString.setSpan(new AbsoluteSizeSpan(18, true), 0, textWithStyle.length(), 0);

        for (int x = 0; x < occurElements.size(); x++) {
            int end_to;
            boolean b_i = false;
            StyleSpan span;
            // Italic runs to the next bold or italic tag or to the end; a following italic tag is
            // marked CLOSED so it opens nothing, while a following bold tag ends the italic and
            // starts bold. The bold branch mirrors this.
            if (subElements.get(x).equals("\\i;")) {
                end_to = spanString.length();
                for (int y = x + 1; y < subElements.size(); y++) {
                    if (subElements.get(y).equals("\\b;") || subElements.get(y).equals("\\i;")) {
                        end_to = occurElements.get(y);
                        if ((subElements.get(y)).equals("\\i;"))
                            subElements.set(y, "CLOSED");
                        break;
                    }
                }
                span = new StyleSpan(Typeface.ITALIC);
                b_i = true;
            } else if (subElements.get(x).equals("\\b;")) {
                end_to = spanString.length();
                for (int y = x + 1; y < subElements.size(); y++) {
                    if (subElements.get(y).equals("\\b;") || subElements.get(y).equals("\\i;")) {
                        end_to = occurElements.get(y);
                        if ((subElements.get(y)).equals("\\b;"))
                            subElements.set(y, "CLOSED");
                        break;
                    }
                }
                span = new StyleSpan(Typeface.BOLD);
                b_i = true;
            } else {
                // Size and colour tags have no closing tag and extend to the end; CLOSED entries
                // also land here but match no branch below, so they add no span.
                end_to = textWithStyle.length();
                span = new StyleSpan(Typeface.NORMAL);
            }

            if (b_i)
                spanString.setSpan(span, occurElements.get(x), end_to, 0);
            else if (subElements.get(x).startsWith("\\s")) {
                // Decoding 0x plus the digit gives 0 to 15; for \sB; the index is 11.
                int index = Integer.decode(String.valueOf("0x" + subElements.get(x).charAt(2)));
                final int absoluteSize = absoluteSizes[index];
                spanString.setSpan(new AbsoluteSizeSpan(absoluteSize, true), occurElements.get(x), end_to, 0);
            } else if (subElements.get(x).startsWith("\\c")) {
                int index = Integer.decode(String.valueOf("0x" + subElements.get(x).charAt(2)));
                int color = foregroundColors[index];
                spanString.setSpan(new ForegroundColorSpan(color), occurElements.get(x), end_to, 0);
            } else if (subElements.get(x).startsWith("\\C")) {
                int index = Integer.decode(String.valueOf("0x" + subElements.get(x).charAt(2)));
                int color = backgroundColors[index];
                spanString.setSpan(new BackgroundColorSpan(color), occurElements.get(x), end_to, 0);
            } else if (subElements.get(x).startsWith("\\v")) {
                int index = Integer.decode(String.valueOf("0x" + subElements.get(x).charAt(2)));
                final int vectorSize = vectorSizes[index];
                spanString.setSpan(new AbsoluteSizeSpan(vectorSize, true), occurElements.get(x), occurElements.get(x) + 2, 0);
            }
        }

        return spanString;
    }


}
