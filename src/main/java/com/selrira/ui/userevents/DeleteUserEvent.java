package com.selrira.ui.userevents;

import com.selrira.ui.api.TypedEventFilter;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.wrapper.events.DeleteUserResultEvent;
import com.selrira.wrapper.events.EventFrameworkEvent;

/**
 * Event that carries the identifier of a user to delete and
 * a callback for the {@link DeleteUserResultEvent}.
 */
public class DeleteUserEvent extends EventFrameworkEvent {


    public final KsUserIdentifier getUserIdentifier() {
        return this.userIdentifier;
    }

    private TypedEventFilter<DeleteUserResultEvent> callback;

	public final TypedEventFilter<DeleteUserResultEvent> getCallback() {
        return this.callback;
    }

    private final KsUserIdentifier userIdentifier;

    /**
     * Create a new delete user event with given callback
     *
     * @param userIdentifier is used to identify the user in this context
     * @param callback that gets the result of the deletion.
     */
    public DeleteUserEvent(KsUserIdentifier userIdentifier, TypedEventFilter<DeleteUserResultEvent> callback) {
        this.userIdentifier = userIdentifier;
	    this.callback = callback;

    }
}
