package com.selrira.ui.format;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * {@link TextWatcher} whose callbacks all do nothing, for subclasses that need only some of them.
 */
public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // intentionally left empty
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // intentionally left empty
    }

    @Override
    public void afterTextChanged(Editable s) {
        // intentionally left empty
    }
}
