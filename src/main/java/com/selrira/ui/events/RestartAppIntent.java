package com.selrira.ui.events;

import android.content.Intent;

import com.selrira.ui.utils.extensions.LoggerExtKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the extras to be put into the intent that restarts the app.
 */
public class RestartAppIntent {
    /**
     * Only String, Integer and Boolean values are copied to the intent; a repeated key replaces
     * the earlier value, even with another type.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * sets the boolean to the extra in map
     */
    public void putBoolean(String key, boolean value) {
        extras.put(key, value);
    }
    /**
     * sets the integer to the extra in map
     */
    public void putInt(String key, int value) {
        extras.put(key, value);
    }
    /**
     * sets the String to the extra in map
     */
    public void putString(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Maps the extras to the intent and clears them from the map
     */
    public Intent putExtrasToIntent(Intent intent) {
        // Every entry is removed after handling, unknown types included, which are only logged; a
        // second call adds nothing. Keys are unique, so the unspecified HashMap order does not
        // matter.
        if(extras != null && !extras.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = extras.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> extra = iterator.next();
                if(extra.getValue() instanceof String) {
                    intent.putExtra(extra.getKey(), (String)extra.getValue());
                } else if (extra.getValue() instanceof Integer) {
                    intent.putExtra(extra.getKey(), (Integer)extra.getValue());
                } else if (extra.getValue() instanceof Boolean) {
                    intent.putExtra(extra.getKey(), (Boolean)extra.getValue());
                } else {
                    LoggerExtKt.logError(this, "found unknown type("+extra.getValue()+")", "putExtrasToIntent", "RestartAppIntent");
                }
                iterator.remove();
            }
        }
        return intent;
    }
}
