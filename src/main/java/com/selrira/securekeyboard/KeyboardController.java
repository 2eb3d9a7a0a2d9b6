/*
 * Drives an in-app keyboard that stands in for the system soft keyboard on chosen EditTexts: it
 * finds a CustomKeyboardView and its container by id, swaps NearestKeyKeyboard layouts, and turns
 * key codes into edits on the focused field. attachToEditText installs focus and touch listeners;
 * a focus gain, or a touch on a focused field, shows the container and enables the view, and
 * hideKeyboard hides it again. Touches are replayed to the field with its input type cleared so
 * the system keyboard stays closed, and a one-shot layout listener then places the cursor. Layout
 * state is shared across key presses through modeIndex, shifted, specialAltActive and keyHandled.
 */
package com.selrira.securekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

public class KeyboardController {
    private Activity activity;
    private int containerId;
    /**
     * Only onKey advances it. The value 3 is set briefly after a one-shot shifted character so the
     * wrap logic returns it to 0, and key -1 and attachToEditText reset it to 0.
     */
    private int modeIndex = 0;
    private int layoutNormal = KeypadConstants.keypad;
    private int layoutShift = KeypadConstants.keypadshift;
    private int layoutSpecial = KeypadConstants.keypadspecial;
    private int layoutSpecialAlt = KeypadConstants.keypadspecialalt;
    /**
     * Field that the touch listener and paste menu act on; onKey instead edits whatever EditText
     * currently holds window focus.
     */
    private EditText targetEditText;
    /**
     * Toggled by key -1, which loads layoutSpecial when it becomes true and layoutNormal
     * otherwise; setKeyboardLayout also sets it.
     */
    private boolean shifted = false;
    private boolean specialAltActive = false;
    /**
     * Set by every layout-switching key and cleared on each touch of the field;
     * CursorPlacementListener reads it to keep the old selection when a switch happened in
     * between.
     */
    private boolean keyHandled = false;
    /**
     * No method here assigns it, so at -1 the field's input type is restored exactly as it was.
     */
    private int extraInputType = -1;
    /**
     * When true, the Done action also hides the keyboard before the field receives onEditorAction.
     */
    private boolean hideOnEnter = true;
    private boolean longClickPaste = false;

    private CustomKeyboardView keyboardView;

    /**
     * Returning true consumes the touch, so the field sees it only through the manual onTouchEvent
     * call below. On a first tap that call moves focus, and the focus listener from
     * attachToEditText then shows the keyboard.
     */
    private View.OnTouchListener editTextTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view.hasFocus()) {
                // Animate only while the container is hidden, so repeated taps on a focused field
                // do not replay the slide.
                if (!isVisible()) {
                    Animation slide_up = AnimationUtils.loadAnimation(activity, AnimIds.slide_up);
                    activity.findViewById(containerId).startAnimation(slide_up);
                }
                activity.findViewById(containerId).setVisibility(View.VISIBLE);
                keyboardView.setEnabled(true);
            }
            // Re-applied on every touch so the window keeps the system keyboard hidden.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            targetEditText = (EditText) view;
            // A copy of the event is kept because the listener reads its coordinates on a later
            // layout pass, after this touch has been dispatched.
            targetEditText.getViewTreeObserver().addOnGlobalLayoutListener(new CursorPlacementListener(MotionEvent.obtain(event)));
            int inputType = targetEditText.getInputType();
            int newType = extraInputType != -1 ? inputType | extraInputType : inputType;
            // Pass the touch on with no input type so the system keyboard does not open
            targetEditText.setInputType(InputType.TYPE_NULL);
            targetEditText.onTouchEvent(event);
            // The type is restored straight after the touch so later reads, such as the multi-line
            // test in onKey, see the field's real flags.
            targetEditText.setInputType(newType);
            targetEditText.setTypeface(Typeface.DEFAULT);
            // Long-press handling is decided on each touch from longClickPaste, so a changed
            // setting takes effect on the next tap.
            if (longClickPaste) {
                targetEditText.setLongClickable(true);
                targetEditText.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        // The popup opens only if the clipboard holds a clip; the long press is
                        // consumed either way.
                        if (((ClipboardManager) activity.getSystemService("clipboard")).getPrimaryClip() != null) {
                            showPasteMenu(view);
                        }
                        return true;
                    }
                });
            } else {
                targetEditText.setLongClickable(false);
            }
            // onCreateActionMode returning false stops the text-selection action mode from
            // starting, so no cut or copy menu appears.
            targetEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }

                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode actionMode) {
                }

                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }
            });
            // A new touch clears the flag, so the pending cursor placement applies unless a layout
            // key is pressed before it runs.
            keyHandled = false;
            return true;
        }
    };

    /**
     * Only onKey acts; the press, release, text and swipe callbacks are empty.
     */
    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        public void onKey(int primaryCode, int[] keyCodes) {
            // Keys act on the window's focused view, not on targetEditText; with no focused
            // EditText every key is ignored.
            View currentFocus = activity.getWindow().getCurrentFocus();
            if (currentFocus != null && (currentFocus instanceof EditText)) {
                EditText editText = (EditText) currentFocus;
                Editable editableText = editText.getEditableText();
                // All edits use the selection start only, so text is inserted before a selected
                // range rather than over it.
                int selectionStart = editText.getSelectionStart();
                // Key -3 hides the keyboard without editing.
                if (primaryCode == -3) {
                    hideKeyboard();
                } else if (primaryCode == -5) {
                    // At position 0 there is no character before the cursor, so delete does
                    // nothing.
                    if (selectionStart > 0) {
                        editableText.delete(selectionStart - 1, selectionStart);
                    }
                } else {
                    // Key -2 skips every branch below and only advances the shift cycle.
                    if (primaryCode != -2) {
                        // Key -1 leaves the shift cycle at 0, toggles between layoutSpecial and
                        // layoutNormal, and clears the alternate-special flag.
                        if (primaryCode == -1) {
                            keyHandled = true;
                            modeIndex = 0;
                            shifted = !shifted;
                            specialAltActive = false;
                            if (shifted) {
                                keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutSpecial));
                            } else {
                                keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutNormal));
                            }
                            return;
                        } else if (primaryCode == -11) {
                            // Key -11 acts as Enter: the field's IME action decides, and an unset
                            // action becomes Next when a view can take focus below, else Done.
                            int imeOptions = editText.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                            if (imeOptions == 0) {
                                imeOptions = editText.focusSearch(View.FOCUS_DOWN) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
                            }
                            if (imeOptions == EditorInfo.IME_ACTION_NEXT) {
                                View focusSearch = editText.focusSearch(View.FOCUS_DOWN);
                                if (focusSearch != null) {
                                    focusSearch.requestFocus();
                                }
                            } else if (imeOptions == EditorInfo.IME_ACTION_DONE) {
                                if (hideOnEnter) {
                                    hideKeyboard();
                                }
                                // The field's editor-action listener receives Done whether or not
                                // hideOnEnter hid the keyboard.
                                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                            } else {
                                // Any other action inserts a newline at the cursor, but only when
                                // the input type passes the multi-line flag test.
                                if ((editText.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 131072) {
                                    editableText.insert(selectionStart, Character.toString('\n'));
                                }
                            }
                            return;
                        } else if (primaryCode == -10) {
                            // Key -10 is consumed without any change.
                            return;
                        } else if (primaryCode == -4) {
                            // Key -4 flips between layoutSpecialAlt and layoutSpecial without
                            // touching modeIndex or shifted.
                            keyHandled = true;
                            specialAltActive = !specialAltActive;
                            if (specialAltActive) {
                                keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutSpecialAlt));
                                return;
                            }
                            keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutSpecial));
                            return;
                        } else {
                            // Any other code is taken as a character, cast to char and inserted at
                            // the selection start; for example, 65 inserts 'A'.
                            StringBuilder sb = new StringBuilder();
                            sb.delete(0, sb.length());
                            char b = (char) primaryCode;
                            editableText.insert(selectionStart, sb.append(b));
                            // A one-shot shift falls back to the normal layout after one character
                            if (modeIndex != 1) {
                                return;
                            }
                            // Trace: with modeIndex 1 a character sets 3, then the cycle below
                            // wraps 3 to 0 and loads layoutNormal. With 0 or 2 the early return
                            // keeps the layout.
                            modeIndex = 3;
                        }
                    }
                    // Cycle the shift mode: 0 normal, 1 shifted, 2 keeps the shifted layout
                    keyHandled = true;
                    int previousMode = modeIndex;
                    // Trace for key -2: 0 becomes 1 and loads layoutShift, 1 becomes 2 and keeps
                    // that layout, 2 becomes 0 and loads layoutNormal.
                    modeIndex = previousMode >= 2 ? 0 : previousMode + 1;
                    int currentMode = modeIndex;
                    if (currentMode == 0) {
                        keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutNormal));
                    } else if (currentMode == 1) {
                        keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutShift));
                    }
                }
            }
        }

        public void onPress(int primaryCode) {
        }

        public void onRelease(int primaryCode) {
        }

        public void onText(CharSequence charSequence) {
        }

        public void swipeDown() {
        }

        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeUp() {
        }
    };


    /**
     * Call after the activity's content view is set, since both ids are looked up at once.
     */
    public KeyboardController(Activity activity, int containerId, int keyboardViewId) {
        initialize(activity, containerId, keyboardViewId);
    }

    private void initialize(Activity activity, int containerId, int keyboardViewId) {
        this.activity = activity;
        this.containerId = containerId;
        // The cast requires the view with this id to be a CustomKeyboardView.
        this.keyboardView = (CustomKeyboardView) activity.findViewById(keyboardViewId);
        this.keyboardView.setKeyboard(new NearestKeyKeyboard(this.activity, this.layoutNormal));
        this.keyboardView.setOnKeyboardActionListener(this.keyActionListener);
        // TouchFilterListener consumes touches whose lowest flag bit is set, and
        // setFilterTouchesWhenObscured makes the view drop touches while its window is obscured.
        this.keyboardView.setOnTouchListener(new TouchFilterListener());
        this.keyboardView.setFilterTouchesWhenObscured(true);
        // ALWAYS_HIDDEN keeps the system keyboard from opening when the window gains focus.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.keyboardView.setPreviewEnabled(false);
        new NearestKeyKeyboard(this.activity, this.layoutNormal);
    }

    /**
     * Shows a one-item popup under the field. A click inserts the first clipboard item's text at
     * targetEditText's selection start, or nothing if that item has no text, and always dismisses
     * the popup.
     */
    private void showPasteMenu(View view) {
        final PopupWindow popupWindow = new PopupWindow(this.activity);
        View inflate = this.activity.getLayoutInflater().inflate(LayoutIds.popup, null);
        popupWindow.setContentView(inflate);
        ((TextView) inflate.findViewById(ViewIds.textView_paste)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClipData primaryClip = ((ClipboardManager) activity.getSystemService("clipboard")).getPrimaryClip();
                ClipData.Item itemAt = primaryClip.getItemAt(0);
                if (itemAt.getText() != null) {
                    targetEditText.getText().insert(targetEditText.getSelectionStart(), itemAt.getText());
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setHeight(-2);
        popupWindow.setWidth(-2);
        // Outside touch and focusability let the popup close when the user taps elsewhere or
        // presses back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * A failure to find or hide the container is logged, and the key view is disabled regardless
     * so key presses stop.
     */
    public void hideKeyboard() {
        try {
            this.activity.findViewById(this.containerId).setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("Keyboard", "Hide keyboard failed: " + e.getMessage());
        }
        this.keyboardView.setEnabled(false);
    }

    /**
     * Visibility is read from the container, not from the keyboard view, so it matches what
     * hideKeyboard and showKeyboard toggle.
     */
    public boolean isVisible() {
        return this.activity.findViewById(this.containerId).getVisibility() == View.VISIBLE;
    }

    /**
     * Wires one field to this keyboard and loads layoutResId, and the field becomes targetEditText
     * until another touch replaces it. Each call replaces that field's focus and touch listeners.
     */
    public void attachToEditText(EditText editText, int layoutResId) {
        this.targetEditText = editText;
        this.targetEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus does nothing here; the container stays up until hideKeyboard runs.
                if (hasFocus) {
                    activity.findViewById(containerId).setVisibility(View.VISIBLE);
                    ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    keyboardView.setEnabled(true);
                }
            }
        });
        this.targetEditText.setOnTouchListener(this.editTextTouchListener);
        this.targetEditText.setLongClickable(true);
        // For the four known layouts modeIndex is reset to 0; any other id loads the same way but
        // keeps the current shift cycle.
        if (layoutResId == KeypadConstants.keypadspecial) {
            modeIndex = 0;
            this.keyboardView.setKeyboard(new NearestKeyKeyboard(this.activity, layoutResId));
        } else if (layoutResId == KeypadConstants.keypad || layoutResId == KeypadConstants.keypadshift || layoutResId == KeypadConstants.keypadspecialalt) {
            modeIndex = 0;
            this.keyboardView.setKeyboard(new NearestKeyKeyboard(this.activity, layoutResId));
        } else {
            this.keyboardView.setKeyboard(new NearestKeyKeyboard(this.activity, layoutResId));
        }
        this.keyboardView.invalidate();
    }

    public void setLongClickPasteEnabled(boolean enabled) {
        this.longClickPaste = enabled;
    }

    /**
     * Layout number 0 loads normal, 1 special and 2 special alternate, each setting shifted and
     * specialAltActive to match. Any other value changes nothing but still redraws and shows the
     * keyboard. modeIndex is left as it is, and exceptions are logged, not thrown.
     */
    public void setKeyboardLayout(int layout) {
        try {
            if (layout != 0) {
                if (layout != 1) {
                    if (layout == 2) {
                        keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutSpecialAlt));
                        specialAltActive = true;
                        shifted = true;
                    }
                } else {
                    keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutSpecial));
                    shifted = true;
                    specialAltActive = false;
                }
            } else {
                keyboardView.setKeyboard(new NearestKeyKeyboard(activity, layoutNormal));
                shifted = false;
                specialAltActive = false;
            }
            keyboardView.invalidate();
            showKeyboard();
        } catch (Exception e) {
            Log.d("Keyboard", "Remove failed: " + e.getMessage());
        }
    }

    public void showKeyboard() {
        final View findViewById = activity.findViewById(containerId);
        // Nothing happens when the container id does not resolve.
        if (findViewById != null) {
            // Wait for the system keyboard to close before showing this one
            if (((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(findViewById.getWindowToken(), 0)) {
                // The 400 ms delay is taken only when hideSoftInputFromWindow returns true;
                // otherwise the container shows at once.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        try {
                            findViewById.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Log.d("Keyboard", "Show keyboard failed: " + e.getMessage());
                        }
                        // The view is enabled inside the delayed task too, so keys stay inactive
                        // until the container is visible.
                        keyboardView.setEnabled(true);
                    }
                }, 400);
                return;
            }
            try {
                findViewById.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                Log.d("Keyboard", "Show keyboard failed: " + ex.getMessage());
            }
            keyboardView.setEnabled(true);
        }
    }

    /**
     * Runs once, on the first layout pass after a touch, and maps the saved touch point to a text
     * offset for the cursor.
     */
    private class CursorPlacementListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private MotionEvent touchEvent;

        CursorPlacementListener(MotionEvent motionEvent) {
            this.touchEvent = motionEvent;
        }

        public void onGlobalLayout() {
            try {
                if (targetEditText != null && this.touchEvent != null) {
                    // Removed first so later layout passes, including those caused by typing, do
                    // not move the cursor again.
                    targetEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Layout layout = targetEditText.getLayout();
                    int[] location = new int[2];
                    targetEditText.getLocationInWindow(location);
                    // Adding the scroll offsets turns view coordinates into layout coordinates
                    // when the text is scrolled.
                    float x = ((float) targetEditText.getScrollX()) + this.touchEvent.getX();
                    int lineForVertical = layout.getLineForVertical((int) (((float) targetEditText.getScrollY()) + this.touchEvent.getY()));
                    int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, x);
                    // An offset of 0 leaves the selection unchanged.
                    if (offsetForHorizontal > 0) {
                        int selectionStart = targetEditText.getSelectionStart();
                        // Past the line's right edge the cursor goes to the returned offset, and
                        // inside the line one before it; for example, offset 5 gives 4 inside the
                        // text and 5 beyond the edge.
                        if (x > ((float) layout.getLineMax(lineForVertical))) {
                            targetEditText.setSelection(offsetForHorizontal);
                        } else {
                            targetEditText.setSelection(offsetForHorizontal - 1);
                        }
                        // A layout key pressed since the touch set keyHandled, so the selection
                        // read just above is put back.
                        if (keyHandled) {
                            targetEditText.setSelection(selectionStart);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here is logged and the cursor is left as it is.
                Log.d("Keyboard", "crashed: " + e.getMessage());
            }
        }
    }
}
