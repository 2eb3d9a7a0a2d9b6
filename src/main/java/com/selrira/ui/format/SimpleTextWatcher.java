package com.selrira.ui.format;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Abstract {@link TextWatcher} for simplified use where
 * only {@link TextWatcher#onTextChanged} needs an implementation.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    /**
     * onTextChanged stays abstract for subclasses. These two callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // intentionally left empty
    }

    @Override
    public void afterTextChanged(Editable s) {
        // intentionally left empty
    }
}
