/*
 * Contract for models that expose a boxed enabled flag, a title and an int priority.
 */
package com.selrira.ui.wrappers.models.types;

public interface TitledModel {
    public Boolean isEnabled();

    public String getTitle2();

    public int getPriority2();
}
