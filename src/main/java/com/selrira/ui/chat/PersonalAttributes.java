/*
 * Converts a JSON object of personal attributes into nested Java collections that can be read by
 * key. Nested objects become HashMaps and arrays become ArrayLists, with objects inside arrays
 * converted as well. A JSONArray nested directly in an array is kept as it is.
 */
package com.selrira.ui.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAttributes {
    private HashMap<String, Object> attributes;

    public PersonalAttributes(JSONObject personalAttributes) {
        if (personalAttributes == null) {
            // A null argument throws InstantiationException even though the constructor does not
            // declare it.
            throw sneakyThrow(new InstantiationException("personalAttributes JSON must not be null"));
        }
        setAttributes(personalAttributes);
    }

    private void setAttributes(JSONObject json) {
        this.attributes = parseAttributes(json);
    }

    private HashMap<String, Object> parseAttributes(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();

        if (json == null) {
            return map;
        }

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = null;
            try {
                // org.json returns JSONObject.NULL for JSON nulls, so that sentinel, not null, is
                // stored for such keys.
                value = json.get(key);

                if (value instanceof JSONObject) {
                    value = parseAttributes((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    ArrayList<Object> arrayList = new ArrayList<>();
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.length(); i++) {
                        Object item = array.get(i);
                        if (item instanceof JSONObject) {
                            item = parseAttributes((JSONObject) item);
                            arrayList.add(item);
                        } else {
                            arrayList.add(item);
                        }
                    }
                    map.put(key, arrayList);
                    continue;
                }

                map.put(key, value);
            } catch (JSONException e) {
                // Any JSONException escapes the constructor undeclared and stops parsing of the
                // whole object.
                throw sneakyThrow(e);
            }
        }

        return map;
    }

    public Object getAttribute(String key) {
        // Returns null for an absent key; values are Strings, numbers, Booleans, HashMaps or
        // ArrayLists as parsed.
        return attributes.get(key);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked, so the original exception is thrown unchanged. The
        // RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(...).
        throw (T) throwable;
    }
}
