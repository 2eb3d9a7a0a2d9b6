/*
 * Dispatches framework events synchronously to filters registered per exact event class, stopping
 * at the first filter that accepts. The event class comes either from the filter's generic
 * interface or from an explicit argument, and each new filter goes in front of earlier ones. Every
 * access to the handler map synchronizes on the map, so registration and dispatch may run on
 * different threads. postEvent sends events to a separate stack instead of dispatching them here.
 */
package com.selrira.ui.events;

import com.selrira.ui.api.EventFilter;
import com.selrira.ui.api.TypedEventFilter;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.Future;
import com.selrira.wrapper.events.EventFrameworkEvent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SynchronousEventHandler implements EventFilter {

    /**
     * Keyed by the concrete event class. Each list runs newest registration first, so later
     * filters get the first chance to consume.
     */
    private final HashMap<Class<? extends EventFrameworkEvent>, List<TypedEventFilter>> handlers = new HashMap<>();

    /**
     * Returns true as soon as one filter accepts, and the remaining filters are not called. An
     * event whose class has no entry returns false.
     */
    public final boolean executeDelegates(EventFrameworkEvent event) {
        if (event == null) {

            LoggerExtKt.logError(this, "given event is null, aborting", "executeAsDelegate", "SynchronousEventHandler");

            return false;
        }

        boolean consumed = false;

        synchronized(handlers) {
            // The lookup uses the runtime class exactly, so a filter registered for a superclass
            // of the event is not reached.
            if (handlers.containsKey(event.getClass())) {
                List<TypedEventFilter> second = handlers.get(event.getClass());

                if (second == null) {
                    return consumed;
                }

                Iterator iterator = second.iterator();

                while(iterator.hasNext()) {
                    TypedEventFilter it = (TypedEventFilter) iterator.next();
                    if (it.accept(event)) {
                        consumed = true;
                        break;
                    }
                }
            }

            return consumed;
        }
    }

    public final Future postEvent(EventFrameworkEvent event) {
        // Hands the event to the KsEventHandlerStack singleton, not to this handler's own filters.
        return KsEventHandlerStack.getInstance().sendEvent(event);
    }

    @Override
    public synchronized boolean accept(EventFrameworkEvent event) {
        if (event == null) {

            LoggerExtKt.logError(this, "given event is null, aborting", "handleEvent", "SynchronousEventHandler");

            return false;
        } else {
            boolean consumed = this.executeDelegates(event);

            return consumed;
        }
    }

    public final void registerDelegate(TypedEventFilter<? extends EventFrameworkEvent> cb) {
        Class realClass = null;

        synchronized(handlers) {

            // the event class is taken from the type argument of the callback's first interface
            Type[] interfaces = cb.getClass().getGenericInterfaces();

            // getGenericInterfaces lists only interfaces the callback's own class declares, so a
            // filter that inherits its interface from a superclass is rejected here.
            if (interfaces.length <= 0) {

                LoggerExtKt.logError(this, "EventCallback must implement IKsEventCallback", "registerDelegate", "SynchronousEventHandler");

                return;

            }

            // Only the first declared interface is examined. A class whose first interface is not
            // parameterized is rejected.
            Type callbackType = interfaces[0];

            if (!(callbackType instanceof ParameterizedType)) {

                LoggerExtKt.logError(this, "EventCallback interface must have type parameter <T>", "registerDelegate", "SynchronousEventHandler");

                return;

            } else {
                Type[] types = ((ParameterizedType)callbackType).getActualTypeArguments();

                if (types.length < 1) {
                    LoggerExtKt.logError(this, "EventCallback implementation must have type parmeter <>", "registerDelegate", "SynchronousEventHandler");


                    return;
                }

                Type type = types[0];
                // A non-Class type argument is only logged here. The cast below then throws
                // ClassCastException, which is caught and ends registration.
                if (!(type instanceof Class)) {

                    LoggerExtKt.logError(this, "EventCallback implementation must have type parameter <? extends EventFrameworkEvent>", "registerDelegate", "SynchronousEventHandler");

                }

                try {
                    realClass = (Class)type;
                } catch (ClassCastException ex) {

                    LoggerExtKt.logError(this, "EventCallback error: " + ex.getMessage(), "registerDelegate", "SynchronousEventHandler");

                    return;
                }

                // Index 0 insertion: registering A, then B, for the same event class gives [B, A],
                // so B sees each event first and A is skipped whenever B accepts.
                List second = new ArrayList();
                if (this.handlers.containsKey(realClass)) {
                    second = this.handlers.get(realClass);
                }

                ((List)second).add(0, cb);
                this.handlers.put(realClass, second);
            }
        }

    }

    /**
     * Same front insertion as registerDelegate, but with the event class given, so no reflection
     * on the filter is needed.
     */
    public final void registerDelegateForEvent(Class<? extends EventFrameworkEvent> eventClass, TypedEventFilter cb) {

        synchronized(handlers) {
            List second = new ArrayList();
            if (this.handlers.containsKey(eventClass)) {
                second = this.handlers.get(eventClass);
            }

            ((List)second).add(0, cb);
            this.handlers.put(eventClass, second);
        }
    }

    public final void unregisterDelegate(TypedEventFilter callback) {
        if (callback == null) {

            LoggerExtKt.logError(this, "given callback is null, aborting", "unregisterDelegate", "SynchronousEventHandler");

            return;
        } else {

            // The first pass records each list containing the callback. The second removes one
            // occurrence of it from each recorded list.
            List deleteRef = new ArrayList();
            List generics = new ArrayList();
            synchronized(handlers) {
                Iterator listIterator = handlers.values().iterator();

                while(listIterator.hasNext()) {
                    final List it = (List)listIterator.next();

                    LoggerExtKt.logDebug(this, "searching for references of: " + callback.toString(), "unregisterDelegate", "SynchronousEventHandler");

                    if (it.contains(callback)) {
                        deleteRef.add(callback);
                        generics.add(it);

                        LoggerExtKt.logDebug(this, "callback was deleted: " + callback.toString(), "unregisterDelegate", "SynchronousEventHandler");

                    }
                }

                Iterator refIterator = deleteRef.iterator();

                while(refIterator.hasNext()) {
                    final TypedEventFilter ref = (TypedEventFilter)refIterator.next();
                    Iterator genericIterator = generics.iterator();

                    while(genericIterator.hasNext()) {
                        final List generic = (List)genericIterator.next();
                        if (generic.contains(ref)) {
                            generic.remove(ref);
                        }
                    }
                }

            }
        }
    }
}
