package com.selrira.ui.events;

import com.selrira.ui.api.EventFilter;
import com.selrira.ui.api.StartConfig;
import com.selrira.ui.userevents.ActionEvent;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.Future;
import com.selrira.wrapper.ISynchronousEventHandler;
import com.selrira.wrapper.events.EventFrameworkEvent;

import java.util.Collections;
import java.util.List;

/**
 * Dispatches events between the master controller, the state machine and the registered callbacks.
 */
public class KsEventHandlerStack implements EventFilter {
    
    /**
     * Created lazily on the first getInstance call.
     */
    private static KsEventHandlerStack sKsEventHandlerStack = null;

    private ISynchronousEventHandler masterController;
    private final ActivityHandlerList callbackStack = new ActivityHandlerList();
    private StateMachine2 stateMachine;
    private StartConfig startConfig;
    /**
     * Serializes only the background threads that forwardEvent starts while the master controller
     * is missing.
     */
    private final Object lock = new Object();

    /**
     * Can't be instantiated outside of this class
     */
    private KsEventHandlerStack() {
        // Do nothing
    }

    /**
     * Self healing for a missing master controller: accepts an action event that forwards the given event when run.
     *
     * @param event The event from enumeration {@link EventFrameworkEvent}
     */
    private void startSelfHealing(final EventFrameworkEvent event) {
        // Hands an action to accept; when it runs it forwards the event again. While the master
        // controller stays null each run queues another action, until one is set or no handler
        // accepts the action.
        this.accept(new ActionEvent(() ->
        {
            forwardEventImpl(event);
        }));
    }

    /**
     * Forwards the event to the state machine or to the master controller.
     *
     * @param event The event from enumeration {@link EventFrameworkEvent}
     */
    private void forwardEventImpl(EventFrameworkEvent event) {
        // Order: missing master controller first, then the state machine, which sees each event
        // before the master controller.
        if  (masterController == null) {
            // master controller is missing, so self healing starts
            LoggerExtKt.logInfo(this, "EventHandlerStack is broken, starting self healing procedure", "forwardEventImpl", "KsEventHandlerStack");
            startSelfHealing(event);
        } else if (stateMachine != null && stateMachine.accept(event)) {
            LoggerExtKt.logTrace(this, "event handled by state machine: " + event + " direction: KsEventHandlerStack -> StateMachine ", "forwardEventImpl", "KsEventHandlerStack");
        } else {
                // simple transaction forwarding (to the MCW)
                LoggerExtKt.logTrace(this, "event transaction: " + event + " direction: KsEventHandlerStack -> MCW ", "forwardEventImpl", "KsEventHandlerStack");
            masterController.forwardEvent(event);
            }
    }

    /**
     * Returns a {@link KsEventHandlerStack} instance
     *
     * @return a reference to the {@link KsEventHandlerStack} instance
     */
    public static KsEventHandlerStack getInstance() {
        if (KsEventHandlerStack.sKsEventHandlerStack == null) {
            KsEventHandlerStack.sKsEventHandlerStack = new KsEventHandlerStack();
        }
        return KsEventHandlerStack.sKsEventHandlerStack;
    }

    /**
     * Handler for incoming events from the MCW or state machine.
     *
     * @param event The event from enumeration {@link EventFrameworkEvent}
     * @return True if an event has been processed, false if not
     */
    @Override
    public final boolean accept(EventFrameworkEvent event) {
        // Null events are rejected. The state machine gets first refusal; then callbacks are tried
        // from the top (index 0) and the first that accepts ends dispatch, so lower callbacks
        // never see it.
        if (event == null) {
            LoggerExtKt.logError(this, "Received event is null, aborting", "handleEvent", "KsEventHandlerStack");
            return false;
        }

        LoggerExtKt.logTrace(this, "Got <" + event + ">", "handleEvent", "KsEventHandlerStack");

        if(stateMachine != null && stateMachine.accept(event)) {
                LoggerExtKt.logTrace(this, "event handled by state machine: " + event + " direction: KsEventHandlerStack -> StateMachine ", "handleEvent", "KsEventHandlerStack");
            return true;
        }

        LoggerExtKt.logTrace(this, "event transaction: " + event + " direction: KsEventHandlerStack <- MCW ", "handleEvent", "KsEventHandlerStack");

        final List<SynchronousEventHandler> callbacks = callbackStack.getCallbacks();

        // Same monitor as ActivityHandlerList, so registering and removing wait for dispatch. A
        // callback must not register or unregister from inside accept: the lock is reentrant and
        // the list would change under this loop.
        synchronized(callbacks) {
            boolean hasFound = false;
            for(final SynchronousEventHandler callback : callbacks) {
                if(callback == null) {
                    LoggerExtKt.logDebug(this, "null callback detected", "handleEvent", "KsEventHandlerStack");
                    hasFound = true;
                } else if(callback.accept(event)) {
                    return true;
                }
            }
            // Nulls are purged only when no callback accepted; an early return leaves them for a
            // later pass.
            if(hasFound) {
                callbacks.removeAll(Collections.singleton(null));
            }
        }

        LoggerExtKt.logDebug(this, "Event not handled : " + event, "handleEvent", "KsEventHandlerStack");
        return false;
    }

    /**
     * Forward an event to this stack and it will process the event.
     *
     * @param event The event from enumeration {@link EventFrameworkEvent}
     */
    public final void forwardEvent(final EventFrameworkEvent event) {
        LoggerExtKt.logTrace(this, "Send <" + event + ">", "forwardEvent", "KsEventHandlerStack");

        // Moves the work to a new thread so the caller returns at once; the check is repeated
        // under the lock because the controller may have been set meanwhile.
        if (masterController == null) {
            // master controller is missing, so self healing starts
            LoggerExtKt.logInfo(this, "EventHandlerStack is broken, starting self healing procedure", "forwardEvent", "KsEventHandlerStack");
            new Thread() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // double check before restarting
                        if (masterController == null) {
                            startSelfHealing(event);
                        } else {
                            forwardEventImpl(event);
                        }
                    }
                }
            }.start();
        } else {
            forwardEventImpl(event);
        }
    }

    /**
     * Check the current state machine state and returns it.
     *
     * @return a boolean if the current state machine is busy or not
     */
    public final boolean isBusy()
    {
        // Without a state machine nothing counts as busy.
        if(stateMachine == null) {
            LoggerExtKt.logError(this, "Is busy returned false because state machine does not exists!", "isBusy", "KsEventHandlerStack");
            return false;
        }
        return stateMachine.isBusy();
    }
    /**
     * Get the {@link ActivityHandlerList} for callbacks and activities.
     * @return the {@link ActivityHandlerList}
     */
    public final ActivityStack getCallbackStack() {
        // ActivityStack declares no methods, so callers cast to ActivityHandlerList to use it.
        return this.callbackStack;
    }

    /**
     * Get overall configuration settings.
     * @return a reference of the {@link StartConfig}
     */
    public final StartConfig getStartConfig() {
        return this.startConfig;
    }

    /**
     * Get pointer to the current state machine.
     * @return the current state machine
     */
    public final StateMachine2 getStateMachine() {
        return this.stateMachine;
    }


    /**
     * Remove a callback from the {@link ActivityHandlerList}.
     *
     * @param callback the callback to remove
     */
    public final void unregisterCallback(SynchronousEventHandler callback) {
        this.callbackStack.removeCallback(callback);
    }

    /**
     * Sends an event to the state machine if it is busy, otherwise forwards it.
     * @param event an event from the enumeration type {@link EventFrameworkEvent}
     * @return a future to notify about events completion.
     */
    public final Future sendEvent(EventFrameworkEvent event) {
        // A busy state machine gets the event directly, bypassing the master controller check. The
        // future is returned either way, possibly before a background forward has run.
        if(stateMachine != null && stateMachine.isBusy()) {
            stateMachine.dispatchEvent(event);
        } else {
            forwardEvent(event);
        }
        return event.getFuture();
    }

    /**
     * Register an event listener in the {@link ActivityHandlerList}.
     *
     * @param callback a listener with type {@link SynchronousEventHandler}
     */
    public final void registerCallback(SynchronousEventHandler callback) {
        // Registering again moves the callback to the top instead of adding a duplicate.
        this.callbackStack.bringToFront(callback);
    }

    /**
     * Sets the {@link ISynchronousEventHandler} and used to forward events to the underlying layer.
     *
     * @param masterController {@link ISynchronousEventHandler}
     */
    public final void setMasterController(ISynchronousEventHandler masterController)
    {
        LoggerExtKt.logTrace(this, "setMasterController: (" + masterController + ")", "setMasterController", "KsEventHandlerStack");
        // Null is rejected, so this setter never clears the controller.
        if (masterController== null) {
            throw new NullPointerException("Could not set masterController, given iKsAsyncEventReceiver is null");
        }

        this.masterController = masterController;
    }

    /**
     * Set overall configuration settings.
     *
     * @param startConfig {@link StartConfig}
     */
    public final void setStartConfig(StartConfig startConfig) {
        this.startConfig = startConfig;
    }

    /**
     * Set the state machine to handle events.
     *
     * @param stateMachine the state machine
     */
    public final  void setStateMachine(StateMachine2 stateMachine)
    {
        // May be null; then events skip the state machine and isBusy returns false.
        this.stateMachine = stateMachine;
    }
}
