/*
 * Base for widgets built from JSON. The constructor calls the abstract parseJSON before any
 * subclass constructor body or field initializer runs, so subclasses must keep their parsed state
 * free of initializers. toString dumps the instance fields by reflection.
 */
package com.selrira.ui.events.widgets;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonUiElement extends JsonHelper {

    public JsonUiElement(JSONObject jsonObject) throws JSONException {
        parseJSON(jsonObject);
    }

    abstract void parseJSON(JSONObject jsonObject) throws JSONException;

    @Override
    public final String toString() {
        StringBuilder string = new StringBuilder();
        String newLine = System.lineSeparator();
        string.append(this.getClass().getName());
        string.append(" Object {");
        string.append(newLine);

        // Fields of the runtime class come first, then those of each superclass up to and
        // including JsonUiElement. JsonHelper and Object are never reached.
        List<Field> fields = new ArrayList<Field>();
        Class<?> currentClass = this.getClass();
        fields.addAll(Arrays.asList(currentClass.getDeclaredFields()));

        do {
            currentClass = currentClass.getSuperclass();
            if (currentClass != null) {
                fields.addAll(Arrays.asList(currentClass.getDeclaredFields()));
            }
        } while (currentClass != JsonUiElement.class && currentClass != null);

        for (Field field : fields) {
            field.setAccessible(true);
            // Static fields are skipped, so only instance state is printed, one "  name: value"
            // line each.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            string.append("  ");
            try {
                string.append(field.getName());
                string.append(": ");
                string.append(field.get(this));
            } catch (Exception e) {
                logError(this, "Could not log field: " + field.getName(), "toString", "JSONUiElement");
            }

            string.append(newLine);
        }
        string.append("}");

        return string.toString();
    }

}
