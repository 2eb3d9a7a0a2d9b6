package com.selrira.ui.userevents;

import com.selrira.wrapper.events.EventFrameworkEvent;

/**
 * Event that carries an {@link ActionCallback}.
 */
public class ActionEvent extends EventFrameworkEvent {
    private ActionCallback callback;

    public final ActionCallback getCallback() {
        return callback;
    }

    /**
     * Create a new action event with given callback
     *
     * @param callback the callback of the action.
     */
    public ActionEvent(ActionCallback callback) {
        this.callback = callback;
    }

    public interface ActionCallback {
        public void perform();
    }
}
