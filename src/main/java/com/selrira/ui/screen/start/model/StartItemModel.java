/*
 * Stores the data for one start-screen entry: its id and title resource, a click callback, a click
 * listener, child items, and visibility and enabled flags. Every value is read and written through
 * plain getters and setters that do no checking.
 */
package com.selrira.ui.screen.start.model;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Mutable holder for one start-screen entry. The id and the title resource id are fixed at
 * construction; everything else is set afterwards.
 */
public final class StartItemModel {

    private final int id;

    private final int titleResId;

    private Function1<? super View, Unit> clickAction;

    private View.OnClickListener clickListener;

    private List<StartScreenItem> items;

    private boolean visible;

    private boolean enabled;

    /**
     * A new entry is enabled but not visible. Its click handlers and items stay null until they
     * are set.
     */
    public StartItemModel(int id, int titleResId) {
        this.id = id;
        this.titleResId = titleResId;
        this.enabled = true;
    }

    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public final List<StartScreenItem> getItems() {
        return this.items;
    }

    public final int getId() {
        return this.id;
    }

    public final int getTitleResId() {
        return this.titleResId;
    }

    /**
     * The cast only narrows the declared parameter type. A function stored for any supertype of
     * View can still be called with a View.
     */
    @SuppressWarnings("unchecked")
    public final Function1<View, Unit> getClickAction() {
        return (Function1<View, Unit>) this.clickAction;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setItems(List<StartScreenItem> items) {
        this.items = items;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setClickAction(Function1<? super View, Unit> clickAction) {
        this.clickAction = clickAction;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
