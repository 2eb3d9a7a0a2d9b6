package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.selrira.ui.SpanParser;

/**
 * Simple Extension of the regular textview allows to apply a custom transformation to its text while
 * preserving the original text it self.
 *
 */

public class KsTransactionTextView extends AppCompatTextView {

    private String originalText;
    private SpanParser transformer;

    public KsTransactionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the raw text while the shown text still equals its parsed form, and otherwise
     * returns the shown text. Requires an earlier setText(String), which creates the parser.
     */
    public String getTransactionText() {
        String currentText = getText().toString();
        String transformedText = transformer.parseStyledText(originalText).toString();

        if (currentText.equals(transformedText)) {
            return originalText;
        } else {
            return currentText;
        }
    }

    /**
     * Keeps the unparsed text for getTransactionText; the parser is created once and then reused.
     */
    public void setText(String text) {
        originalText = text;
        if (transformer == null) {
            transformer = new SpanParser();
        }

        setText(transformer.parseStyledText(text), TextView.BufferType.NORMAL);
    }
}
