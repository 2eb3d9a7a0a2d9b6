/*
 * Tracks chat-related state for the UI event framework: whether the chat is initialised, caches of
 * contacts and contact details keyed by user id and eco id, a queue of user deletions, and a busy
 * flag. accept checks each event's type, updates that state, may send follow-up events through
 * KsEventHandlerStack, and returns true when it handled the event itself. Deletion requests wait
 * in pendingDeleteUsers and advance one at a time through StartDeleteUserEvent,
 * StartSetUserIdToDeleteEvent and DeleteUserResultEvent, always acting on the oldest request.
 * Events passed to dispatchEvent are held until setBusyState(false) forwards them.
 */
package com.selrira.ui.state;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logTrace;

import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.events.KsEventHandlerStack;
import com.selrira.ui.events.StateMachine2;
import com.selrira.ui.userevents.DeleteUserEvent;
import com.selrira.wrapper.events.BusyEvent;
import com.selrira.wrapper.events.ChatInitialisedEvent;
import com.selrira.wrapper.events.ChatNotInitialisedEvent;
import com.selrira.wrapper.events.ConnectionState;
import com.selrira.wrapper.events.ContactData;
import com.selrira.wrapper.events.ContactMetaData;
import com.selrira.wrapper.events.DeleteUserResultEvent;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.GetContactDetailsEvent;
import com.selrira.wrapper.events.GetContactDetailsResultEvent;
import com.selrira.wrapper.events.GetContactListEvent;
import com.selrira.wrapper.events.GetContactListResultEvent;
import com.selrira.wrapper.events.IdleEvent;
import com.selrira.wrapper.events.IsChatInitialisedEvent;
import com.selrira.wrapper.events.ListDetails;
import com.selrira.wrapper.events.LoginResultEvent;
import com.selrira.wrapper.events.ProvideSetUserIdToDeleteEvent;
import com.selrira.wrapper.events.RestartEvent;
import com.selrira.wrapper.events.ServerConnectionEvent;
import com.selrira.wrapper.events.StartActivationUserIdAndCodeOnlyEvent;
import com.selrira.wrapper.events.StartDeleteUserEvent;
import com.selrira.wrapper.events.StartLoginEvent;
import com.selrira.wrapper.events.StartSetUserIdToDeleteEvent;
import com.selrira.wrapper.events.StatusType;
import com.selrira.wrapper.events.WarningEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StateMachine implements StateMachine2 {

    /**
     * Delete requests in arrival order. The first entry is the one in progress and stays in the
     * list until its DeleteUserResultEvent arrives, so later requests wait behind it; the list is
     * guarded by its own monitor.
     */
    private final List<DeleteUserEvent> pendingDeleteUsers = new ArrayList<>();

    /**
     * Contact metadata merged from every list of a contact-list result. A contact that appears in
     * several lists under the same user id and eco id keeps only the last copy read; access is
     * guarded by locking on this map.
     */
    private final HashMap<CacheKey, ContactMetaData> contactsCache = new HashMap<>();

    /**
     * Contact details keyed like contactsCache and guarded by locking on this map. Its size after
     * a details request decides whether the state becomes FILLED or EMPTY.
     */
    private final HashMap<CacheKey, ContactData> contactDetailsCache = new HashMap<>();

    /**
     * Starts as NOT_INITIALIZED, so IsChatInitialisedEvent stays unprocessed until a
     * ChatInitialisedEvent has been seen.
     */
    private ScpState scpState = ScpState.NOT_INITIALIZED;

    /**
     * Step of the deletion at the head of the queue. IDLE lets a new request start at once; any
     * other value makes new requests wait in pendingDeleteUsers.
     */
    private DeleteUserState deleteUserState = DeleteUserState.IDLE;

    /**
     * FILLING marks a contact-list request in flight. While it is set, another GetContactListEvent
     * returns false instead of sending a second request.
     */
    private ContactsCacheState contactsCacheState = ContactsCacheState.EMPTY;

    /**
     * FILLING blocks a second details request while one is outstanding. Cache hits are possible
     * only while the state is FILLED and the map is non-empty.
     */
    private ContactDetailsCacheState contactDetailsCacheState = ContactDetailsCacheState.EMPTY;

    private boolean busy = false;

    /**
     * Holds events from dispatchEvent until setBusyState(false) takes them out and forwards them.
     */
    private EventQueue eventQueue = new EventQueue();

    /**
     * The event is only queued, whatever the current busy flag is. It reaches the handler stack
     * the next time the busy state is cleared.
     */
    @Override
    public final void dispatchEvent(EventFrameworkEvent event) {
        this.eventQueue.addEvent(event);
    }

    /**
     * Does nothing; caches, queues and states are left as they are.
     */
    @Override
    public void stop() {
    }

    /**
     * Routes one event by its type and returns true only when this machine handled it fully.
     * Branches that return early skip the later checks. WarningEvent, ChatInitialisedEvent,
     * ChatNotInitialisedEvent and RestartEvent fall through to the checks below.
     */
    @Override
    public boolean accept(final EventFrameworkEvent event) {
        boolean processed = false;
        logTrace(this,
                "StateMachine received event (" + event.getClass() + ")",
                "handleEvent", "StateMachine");

        // Do something only if event contains warning details
        if (event instanceof WarningEvent) {
            WarningEvent warningEvent = (WarningEvent) event;
            logTrace(this,
                    "StateMachine received WarningEvent description: (" +
                            warningEvent.getErrorDescription() +
                            "), errorcode: (" +
                            warningEvent.getErrorCode() +
                            "), Errortype: (" +
                            warningEvent.getErrorType() + ")",
                    "handleEvent", "On StateMachine [-] handleEvent");
        }

        // Only the flag changes here; processed stays false, so the event is still reported as not
        // handled.
        if (event instanceof ChatInitialisedEvent) {
            this.setScpState(ScpState.INITIALIZED);
        } else if (event instanceof ChatNotInitialisedEvent) {
            this.setScpState(ScpState.NOT_INITIALIZED);
        } else if (event instanceof GetContactListResultEvent) {
            // A result that arrives on its own is merged into the cache as it is, and accept still
            // returns false for it.
            GetContactListResultEvent contactListResultEvent = (GetContactListResultEvent) event;
            synchronized (this.contactsCache) {
                final Iterator<Map.Entry<ListDetails, List<ContactMetaData>>> entryIterator = contactListResultEvent.getContacts().entrySet().iterator();

                while (entryIterator.hasNext()) {
                    List<ContactMetaData> list = entryIterator.next().getValue();
                    Iterator<ContactMetaData> contactIterator = list.iterator();

                    while (contactIterator.hasNext()) {
                        ContactMetaData destination = contactIterator.next();
                        this.contactsCache.put(new CacheKey(destination.getUserId(), destination.getEcoId()), destination);
                    }
                }

                // FILLED is set when the result holds at least one list, counted as map entries
                // rather than contacts. An empty result leaves the state unchanged.
                if (contactListResultEvent.getContacts().size() > 0) {
                    this.setContactsCacheState(ContactsCacheState.FILLED);
                }
            }
            return processed;
        } else if (event instanceof DeleteUserEvent) {
            DeleteUserEvent deleteUserEvent = (DeleteUserEvent) event;
            KsUserIdentifier userToDelete = deleteUserEvent.getUserIdentifier();
            logDebug(this, "userToDelete " + userToDelete, "handleEvent", "StateMachine");
            // A request with no identifier is answered at once with INVALID_STATE and never enters
            // the queue, so every queued request has a non-null identifier.
            if (userToDelete == null) {
                logDebug(this, "delete user: given user id is null", "handleEvent", "StateMachine");
                deleteUserEvent.getCallback().accept(new DeleteUserResultEvent(StatusType.INVALID_STATE));
                return true;
            }
            // The request is queued first so that the later StartSetUserIdToDeleteEvent and
            // DeleteUserResultEvent can find it at the head of pendingDeleteUsers.
            synchronized (pendingDeleteUsers) {
                pendingDeleteUsers.add(deleteUserEvent);
            }
            // A new request starts only when the deletion flow is idle; otherwise
            // changeDeleteUserState starts it once the earlier requests finish. Example: A arrives
            // while IDLE and starts; B arrives while the state is StartDeleteUser and is logged at
            // place 2.
            if (deleteUserState == DeleteUserState.IDLE) {
                logTrace(this, "Delete user: " + userToDelete + " will be send to MC", "handleEvent", "StateMachine");
                KsEventHandlerStack.getInstance().sendEvent(new StartDeleteUserEvent());
                changeDeleteUserState(DeleteUserState.StartDeleteUser);
                return true;
            }
            logTrace(this, "Delete user: " + userToDelete + " will be added to deletion queue, place: " + pendingDeleteUsers.size(), "handleEvent", "StateMachine");
            return true;
        } else if (event instanceof RestartEvent) {
            // A restart empties both caches and sets their states to EMPTY, then goes on to the
            // checks below.
            clearCache();
        }
        // Answers an initialisation query from scpState. When the chat is initialised, a
        // ChatInitialisedEvent is sent again through the handler stack and the query counts as
        // handled; otherwise accept returns false.
        if (event instanceof IsChatInitialisedEvent) {
            final IsChatInitialisedEvent isChatInitialisedEvent = (IsChatInitialisedEvent) event;
            if (scpState == ScpState.NOT_INITIALIZED) {
                return processed;
            }
            KsEventHandlerStack.getInstance().accept(new ChatInitialisedEvent());
            return true;
        }
        // Second deletion step: the handler stack asks for the user id, and the head of
        // pendingDeleteUsers supplies it. The request stays queued until its result arrives.
        if (event instanceof StartSetUserIdToDeleteEvent) {
            DeleteUserEvent deleteUserEvent = getNextDeleteUserEventToProceed();
            if (deleteUserEvent != null) {
                logDebug(this, "userIdentifier = " + deleteUserEvent.getUserIdentifier(), "handleEvent | StartSetUserIdToDeleteEvent", "StateMachine");
                KsEventHandlerStack.getInstance().sendEvent(new ProvideSetUserIdToDeleteEvent(deleteUserEvent.getUserIdentifier()));
                changeDeleteUserState(DeleteUserState.StartSetUserIdToDelete);
                processed = true;
            } else {
                logError(this, "Could not handle event: " + event.getClass().getName() + " , no user to delete found", "handleEvent | StartSetUserIdToDeleteEvent", "StateMachine");
                processed = false;
            }
        } else if (event instanceof DeleteUserResultEvent) {
            // Final deletion step: the head request's callback receives the result, and its return
            // value becomes accept's result. The request is then removed and the state set to
            // IDLE, which starts the next pending request if there is one.
            DeleteUserEvent deleteUserEvent = getNextDeleteUserEventToProceed();
            if (deleteUserEvent != null) {
                logDebug(this, "userIdentifier = " + deleteUserEvent.getUserIdentifier(), "handleEvent | DeleteUserResultEvent", "StateMachine");
                processed = deleteUserEvent.getCallback().accept((DeleteUserResultEvent) event);
                synchronized (pendingDeleteUsers) {
                    pendingDeleteUsers.remove(deleteUserEvent);
                }
                changeDeleteUserState(DeleteUserState.IDLE);
            } else {
                logError(this, "Could not handle event: " + event.getClass().getName() + " , no user to delete found", "handleEvent", "StateMachine");
                processed = false;
            }
        } else if (event instanceof GetContactListEvent) {
            // Three outcomes. A FILLED, non-empty cache returns true. A request already in flight,
            // or a partly filled cache, returns false. Otherwise a new request is sent and its
            // reply fills the cache.
            synchronized (this.contactsCache) {
                if (this.contactsCacheState != ContactsCacheState.FILLED || this.contactsCache.size() <= 0) {
                    if (this.contactsCache.size() != 0 || this.contactsCacheState == ContactsCacheState.FILLING) {
                        return false;
                    }

                    // Written directly under the contactsCache lock rather than through
                    // setContactsCacheState, so this change is not logged.
                    this.contactsCacheState = ContactsCacheState.FILLING;

                    // The contactsCache lock is held while the reply is read through get(). A
                    // GetContactListResultEvent passed to accept on another thread therefore waits
                    // until this branch finishes.
                    EventFrameworkEvent eventFrameworkEvent =
                            KsEventHandlerStack.getInstance().sendEvent(new GetContactListEvent()).get();
                    // The caller's event receives whatever reply came back, even when it is not a
                    // contact-list result.
                    event.setResult(eventFrameworkEvent);
                    if (eventFrameworkEvent instanceof GetContactListResultEvent) {
                        GetContactListResultEvent contactListResultEvent = (GetContactListResultEvent) eventFrameworkEvent;
                        logDebug(this, "StateMachine [-] GetContactList: " + ((GetContactListResultEvent) eventFrameworkEvent).getContacts().size(), "handleEvent", "StateMachine");
                        final Iterator<Map.Entry<ListDetails, List<ContactMetaData>>> entryIterator = contactListResultEvent.getContacts().entrySet().iterator();

                        while (entryIterator.hasNext()) {
                            List<ContactMetaData> list = entryIterator.next().getValue();
                            Iterator<ContactMetaData> contactIterator = list.iterator();

                            while (contactIterator.hasNext()) {
                                ContactMetaData destination = contactIterator.next();
                                this.contactsCache.put(new CacheKey(destination.getUserId(), destination.getEcoId()), destination);
                            }
                        }

                        // The state follows the cache size after merging. For example, a reply
                        // with two lists of three and zero distinct contacts ends FILLED with
                        // three entries, while a reply with only empty lists ends EMPTY.
                        if (this.contactsCache.size() > 0) {
                            this.setContactsCacheState(ContactsCacheState.FILLED);
                        } else {
                            this.setContactsCacheState(ContactsCacheState.EMPTY);
                        }

                        return true;
                    } else {
                        // A reply of any other type resets the state to EMPTY and accept returns
                        // false; the caller's event already carries that reply.
                        logError(this, "StateMachine [-] There was something wrong: " + eventFrameworkEvent, "handleEvent", "StateMachine");
                        this.setContactsCacheState(ContactsCacheState.EMPTY);
                    }
                } else {
                    // A filled cache ends the request here with true, and this branch attaches no
                    // result object to the event.
                    return true;
                }
            }
            return processed;
        } else if (event instanceof GetContactDetailsEvent) {
            // A cache hit needs state FILLED and a non-empty map. A miss, or any other state,
            // falls through to a remote request unless one is already in flight.
            synchronized (this.contactDetailsCache) {
                GetContactDetailsEvent contactDetailsEvent = (GetContactDetailsEvent) event;
                if (this.contactDetailsCacheState == ContactDetailsCacheState.FILLED && this.contactDetailsCache.size() > 0) {
                    logDebug(this, "Looking for contact details of userid : " + contactDetailsEvent.getMetaData().getUserId() + " with ecoid: " + contactDetailsEvent.getMetaData().getEcoId(), "handleEvent", "StateMachine");
                    for (ContactData mData : this.contactDetailsCache.values()) {
                        logDebug(this, "Contacts cache items : " + mData.getEcoId() + " " + mData.getUserId(), "handleEvent", "StateMachine");
                    }

                    // The lookup key is built from the request's metadata; both ids must match, as
                    // CacheKey's equals requires.
                    CacheKey key = new CacheKey(contactDetailsEvent.getMetaData().getUserId(), contactDetailsEvent.getMetaData().getEcoId());

                    if (contactDetailsCache.containsKey(key)) {
                        logDebug(this, "Loading the contact detail item from cache", "handleEvent", "StateMachine");
                        event.setResult(new GetContactDetailsResultEvent(contactDetailsCache.get(key)));
                        return true;
                    } else {
                        logDebug(this, "Contact detail item not present in the cache, loading from MC", "handleEvent", "StateMachine");

                    }
                }
                if (this.contactDetailsCacheState != ContactDetailsCacheState.FILLING) {
                    // Sets the contactDetailsCacheState to FILLING
                    // so that no further GetContactDetailsEvent is sent meanwhile
                    setContactDetailsCacheState(ContactDetailsCacheState.FILLING);
                    // Sends a new GetContactDetailsEvent with the same metadata and hands its
                    // reply, of whatever type, to the caller's event. The branch still ends with
                    // accept returning false.
                    final EventFrameworkEvent eventFrameworkEvent =
                            KsEventHandlerStack.getInstance()
                                    .sendEvent(
                                            new GetContactDetailsEvent(contactDetailsEvent.getMetaData())).get();
                    contactDetailsEvent.setResult(eventFrameworkEvent);
                    // After the request the state depends only on the current map size, so an
                    // empty map returns to EMPTY and the next details request is sent again.
                    setContactDetailsCacheState(this.contactDetailsCache.size() > 0
                            ? ContactDetailsCacheState.FILLED : ContactDetailsCacheState.EMPTY);
                    if (eventFrameworkEvent instanceof GetContactDetailsResultEvent) {
                        final GetContactDetailsResultEvent detailsResult =
                                (GetContactDetailsResultEvent) eventFrameworkEvent;

                    }
                }
            }
        } else if (event instanceof BusyEvent) {
            // BusyEvent, an UNKNOWN_CERTIFICATE login result and a RESTART_ON_NOT_REACHABLE
            // connection state set busy. IdleEvent, StartLoginEvent and
            // StartActivationUserIdAndCodeOnlyEvent clear it and so forward every queued event.
            // None of these events counts as processed.
            setBusyState(true);
        } else if (event instanceof IdleEvent) {
            setBusyState(false);
        } else if (event instanceof LoginResultEvent) {
            LoginResultEvent loginResultEvent = (LoginResultEvent) event;
            if (loginResultEvent.getStatus() == StatusType.UNKNOWN_CERTIFICATE) {
                setBusyState(true);
            }
        } else if (event instanceof StartLoginEvent) {
            setBusyState(false);
        } else if (event instanceof StartActivationUserIdAndCodeOnlyEvent) {
            setBusyState(false);
        } else if (event instanceof ServerConnectionEvent) {
            ServerConnectionEvent serverConnectionEvent = (ServerConnectionEvent) event;
            if (serverConnectionEvent.getConnectionState() == ConnectionState.RESTART_ON_NOT_REACHABLE) {
                setBusyState(true);
            }
        }
        return processed;
    }

    /**
     * Records the new deletion step. A return to IDLE immediately starts the next pending request
     * by sending StartDeleteUserEvent and moving to StartDeleteUser, so the queue drains one
     * request at a time. The recursive call goes only one level deep because the new state is not
     * IDLE.
     */
    private void changeDeleteUserState(DeleteUserState newState) {
        logDebug(this, "DeleteUserState changed: " + newState.toString(), "changeDeleteUserState", "StateMachine");
        this.deleteUserState = newState;

        if (deleteUserState.equals(DeleteUserState.IDLE) && getNextDeleteUserEventToProceed() != null) {
            KsEventHandlerStack.getInstance().sendEvent(new StartDeleteUserEvent());
            changeDeleteUserState(DeleteUserState.StartDeleteUser);
        }
    }

    /**
     * Empties both caches, each under its own lock, and resets both states to EMPTY. The next list
     * or details request then goes to the handler stack.
     */
    private void clearCache() {
        logDebug(this, "Clear cache", "clearCache", "StateMachine");
        synchronized (this.contactsCache) {
            if (contactsCache != null) {
                logDebug(this, "Contacts cache(" + contactsCache.size() + ")", "clearCache", "StateMachine");
                contactsCache.clear();
                this.setContactsCacheState(ContactsCacheState.EMPTY);
            }
        }
        synchronized (this.contactDetailsCache) {
            if (contactDetailsCache != null) {
                logTrace(this, "Contact details cache(" + contactDetailsCache.size() + ")", "clearCache", "StateMachine");
                contactDetailsCache.clear();
                this.setContactDetailsCacheState(ContactDetailsCacheState.EMPTY);
            }
        }
    }

    /**
     * Returns the oldest non-null pending request without removing it, or null when there is none.
     * A request is removed only when its DeleteUserResultEvent is handled.
     */
    private DeleteUserEvent getNextDeleteUserEventToProceed() {
        synchronized (pendingDeleteUsers) {
            for (DeleteUserEvent deleteUserEvent : pendingDeleteUsers) {
                if (deleteUserEvent != null) {
                    if (deleteUserEvent.getUserIdentifier() == null) {
                        logDebug(this, "user to delete is null, checking for other users to delete", "getNextDeleteUserEventToProceed", "StateMachine");
                    }
                    return deleteUserEvent;
                }
            }
        }
        //remove all elements, because there was no event to proceed
        for (DeleteUserEvent deleteUserEvent : pendingDeleteUsers) {
            pendingDeleteUsers.remove(deleteUserEvent);
            boolean errorSend = deleteUserEvent.getCallback().accept(new DeleteUserResultEvent(StatusType.INVALID_STATE));
            if (!errorSend) {
                logDebug(this, "could not send error response via delete user callback", "getNextDeleteUserEventToProceed", "StateMachine");
            }
        }
        return null;
    }

    /**
     * The state setters lock the StateMachine instance, which is a different monitor from the ones
     * guarding the cache maps.
     */
    public final synchronized void setScpState(ScpState newState) {
        logTrace(this, "Changed scpState to (" + newState + ")", "setScpState", "StateMachine");
        this.scpState = newState;
    }

    public final synchronized void setContactsCacheState(ContactsCacheState newState) {
        logTrace(this, "ContactsCacheState = " + newState.name(), "setContactsCacheState", "StateMachine");
        this.contactsCacheState = newState;
    }

    public final synchronized void setContactDetailsCacheState(ContactDetailsCacheState newState) {
        logDebug(this, "Changed contactDetailsCacheState to (" + newState.name() + ")", "setContactDetailsCacheState", "StateMachine");
        this.contactDetailsCacheState = newState;
    }

    /**
     * Setting the flag only records it. Clearing it takes events from eventQueue until none are
     * reported left and forwards each non-null one while still holding the instance lock.
     */
    public final synchronized void setBusyState(boolean isBusy) {
        logTrace(this, "Changed busy state to (" + isBusy + ")", "setBusyState", "StateMachine");
        this.busy = isBusy;
        // once no longer busy, the queued events are forwarded
        if (!isBusy) {
            while (this.eventQueue.hasEvents()) {
                EventFrameworkEvent event = this.eventQueue.takeNextEvent();
                if (event != null) {
                    logTrace(this, "Execute queue event (" + event + ")", "setBusyState", "StateMachine");
                    KsEventHandlerStack.getInstance().forwardEvent(event);
                }
            }
        }
    }

    @Override
    public final boolean isBusy() {
        return this.busy;
    }

    /**
     * Only NOT_INITIALIZED is tested; it makes IsChatInitialisedEvent return false.
     */
    enum ScpState {
        INITIALIZED,
        NOT_INITIALIZED
    }

    private enum ContactsCacheState {
        FILLED,
        FILLING,
        EMPTY
    }

    private enum ContactDetailsCacheState {
        FILLED,
        FILLING,
        EMPTY
    }

    /**
     * Normal order: IDLE, then StartDeleteUser once StartDeleteUserEvent is sent, then
     * StartSetUserIdToDelete once the user id is provided, then IDLE again when the result
     * arrives.
     */
    enum DeleteUserState {
        StartDeleteUser,
        StartSetUserIdToDelete,
        IDLE
    }

    /**
     * Map key pairing user id and eco id, so keys built separately with the same two ids match.
     * equals requires the compared key's ids to be non-null, while hashCode comes from
     * Objects.hash, which accepts nulls.
     */
    private static class CacheKey {
        private final String userId;

        private final String ecoId;

        public CacheKey(String userId, String ecoId) {
            this.userId = userId;
            this.ecoId = ecoId;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CacheKey)) {
                return false;
            }

            CacheKey o = (CacheKey) obj;
            return o.ecoId != null && o.userId != null && this.userId.equals(o.userId) && this.ecoId.equals(o.ecoId);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(userId, ecoId);
        }

        @Override
        public final String toString() {
            return "UserIdEcoIdKey{userId='" + this.userId + "', ecoId='" + this.ecoId + "'}";
        }
    }
}
