package com.selrira.ui.screen.start.model;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Mutable holder for one start-screen entry. Title and subtitle are resource ids fixed at
 * construction; everything else is set afterwards.
 */
public final class StartItemModel {

    private final int titleResId;

    private final int subtitleResId;

    private Function1<? super View, Unit> clickAction;

    private View.OnClickListener clickListener;

    private List<StartScreenItem> items;

    private boolean visible;

    private boolean enabled;

    public StartItemModel(int titleResId, int subtitleResId) {
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        // New items start enabled but not visible. They stay hidden until setVisible(true) is
        // called.
        this.enabled = true;
    }

    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public final List<StartScreenItem> getItems() {
        return this.items;
    }

    public final int getTitleResId() {
        return this.titleResId;
    }

    public final int getSubtitleResId() {
        return this.subtitleResId;
    }

    /**
     * The cast only narrows the parameter type, since a function accepting View or any supertype
     * can take a View.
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
