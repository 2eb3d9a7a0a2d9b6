/*
 * Holds a button built from JSON: its text, an optional map of colors per visual state, and a
 * selection state set later by callers. Parsing runs from the JsonUiElement constructor through
 * parseJSON, and getStyle then looks up colors by state key.
 */
package com.selrira.ui.events.widgets;

import android.graphics.Color;
import android.text.TextUtils;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonModel extends JsonUiElement {

    private String text;
    private boolean hasStyle;
    private HashMap<String, ButtonColors> styles;
    /**
     * Never parsed; it stays null until setState is called.
     */
    private ChoiceButtonState state;


    public ButtonModel(JSONObject json) throws JSONException {
        super(json);
    }

    private void setHasStyle(boolean hasStyle) {
        this.hasStyle = hasStyle;
    }

    @Override
    final void parseJSON(JSONObject json) throws JSONException {
        this.text = getJsonString(json, "text");
        this.styles = new HashMap<>();

        this.hasStyle = json.has("style");
        if (hasStyle) {
            try {
                JSONObject style = getJsonObject(json, "style");

                // The normal, pressed, selected and disabled keys are required: if one is missing,
                // a JSONException escapes the constructor. The hover and focus keys are optional.
                JSONObject normal = getJsonObject(style, "normal");
                styles.put("normal", ButtonColors.parseStyle(normal));

                if (style.has("hover")) {
                    JSONObject hover = getJsonObject(style, "hover");
                    styles.put("hover", ButtonColors.parseStyle(hover));
                }

                if (style.has("focus")) {
                    JSONObject focus = getJsonObject(style, "focus");
                    styles.put("focus", ButtonColors.parseStyle(focus));
                }

                JSONObject pressed = getJsonObject(style, "pressed");
                styles.put("pressed", ButtonColors.parseStyle(pressed));

                JSONObject selected = getJsonObject(style, "selected");
                styles.put("selected", ButtonColors.parseStyle(selected));

                JSONObject disabled = getJsonObject(style, "disabled");
                styles.put("disabled", ButtonColors.parseStyle(disabled));

            } catch (IllegalArgumentException e) {
                logError(this, "parsing StyleAttribute failed with IllegalArgumentException: (" + e.getMessage() + ")", "parseJSON", "ButtonModel");
                setHasStyle(false);
            }
        }
    }

    public final ChoiceButtonState getState() {
        return state;
    }

    /**
     * Throws NoSuchFieldException for a null or empty key, or for a key that was never parsed; the
     * message lists the available keys.
     */
    public final ButtonColors getStyle(String state) throws NoSuchFieldException {
        if (TextUtils.isEmpty(state)) {
            throw new NoSuchFieldException("given name must not be null or empty");
        }
        ButtonColors result = styles.get(state);
        if (result == null) {
            throw new NoSuchFieldException("Could not find attribute with name: " + state + ", available arguments are: " + styles.toString());
        }
        return result;
    }

    public final String getText() {
        return text;
    }

    public final boolean hasStyle() {
        return hasStyle;
    }

    public final void setState(ChoiceButtonState state) {
        this.state = state;
    }

    public enum ChoiceButtonState {
        NORMAL,
        DISABLED,
        SELECTED
    }

    public static class ButtonColors extends JsonHelper{
        int textColor;
        int backgroundColor;

        public ButtonColors(int textColor, int backgroundColor) {
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }

        /**
         * Both color strings are required. Color.parseColor accepts forms such as "#RRGGBB" or
         * "#AARRGGBB" and returns an ARGB int, so "#FF0000" becomes 0xFFFF0000; an unknown string
         * throws IllegalArgumentException.
         */
        public static ButtonColors parseStyle(JSONObject styleJson) throws JSONException {
            String text = getJsonString(styleJson, "textColor");
            int textColor = Color.parseColor(text);
            String background = getJsonString(styleJson, "backgroundColor");
            int backgroundColor = Color.parseColor(background);

            return new ButtonColors(textColor, backgroundColor);
        }

        public final int getTextColor() {
            return textColor;
        }

        public final int getBackgroundColor() {
            return backgroundColor;
        }

    }
}
