/*
 * Makes an activity an event filter whose events are handled by an inner SynchronousEventHandler
 * delegate registered on the shared KsEventHandlerStack. The delegate is registered when the
 * activity is constructed and again on every resume. It is removed on destroy, or by a JVM
 * shutdown hook. An incoming event reaches the delegate's accept, passes through the activity's
 * accept, and returns to the base handler through handleEventDirectly, so a subclass that
 * overrides accept sits in that path.
 */
package com.selrira.ui.events;

import androidx.appcompat.app.AppCompatActivity;

import com.selrira.ui.api.EventFilter;
import com.selrira.ui.api.TypedEventFilter;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.Future;
import com.selrira.wrapper.events.EventFrameworkEvent;

import java.lang.ref.WeakReference;

public class SynchronousEventHandlerActivity extends AppCompatActivity implements EventFilter {
    /**
     * The field initializer creates this before the constructor body runs, so bind and
     * registration in the constructor can already use it.
     */
    private SynchronousEventHandlerActivity.ActivityEventDelegate handler = new SynchronousEventHandlerActivity.ActivityEventDelegate();
    /**
     * Kept so that onDestroy can remove the same hook thread that the constructor added.
     */
    private Thread shutdownHook;

    private SynchronousEventHandlerActivity getSelf() {
        return this;
    }

    @Override
    public boolean accept(EventFrameworkEvent event) {
        return handler.handleEventDirectly(event);
    }

    public final SynchronousEventHandlerActivity.ActivityEventDelegate getEventDelegate() {
        return handler;
    }

    public final Future postEvent(EventFrameworkEvent event) {
        return handler.postEvent(event);
    }

    public final void registerCallback(TypedEventFilter<? extends EventFrameworkEvent> callback) {
        handler.registerDelegate(callback);
    }

    public final void registerCallbackForEvent(Class<? extends EventFrameworkEvent> eventClass, TypedEventFilter callback) {
        handler.registerDelegateForEvent(eventClass, callback);
    }

    public final void unregisterCallback(TypedEventFilter callback) {
        LoggerExtKt.logTrace(this,"Unregister(" + callback + ") from (" + getClass().getSimpleName()+")", "unregisterDelegate", "SynchronousEventHandlerActivityHelper");
        handler.unregisterDelegate(callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KsEventHandlerStack.getInstance().unregisterCallback(handler);
        Runtime.getRuntime().removeShutdownHook(shutdownHook);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KsEventHandlerStack.getInstance().registerCallback(handler);
    }

    public SynchronousEventHandlerActivity() {
        // Binding comes before registration so the delegate can resolve the activity as soon as
        // the stack is able to deliver events.
        handler.bind(this);
        KsEventHandlerStack.getInstance().registerCallback(handler);
        Runtime.getRuntime().addShutdownHook(shutdownHook = new Thread(){
            @Override
            public void run() {
                KsEventHandlerStack.getInstance().unregisterCallback(handler);
            }
        });
    }

    /**
     * Holds the activity only through a weak reference, so being registered on the shared stack
     * does not by itself keep a destroyed activity reachable.
     */
    static class ActivityEventDelegate extends SynchronousEventHandler {
        private WeakReference<SynchronousEventHandlerActivity> activityRef;

        private void bind(SynchronousEventHandlerActivity activity) {
            activityRef = new WeakReference<SynchronousEventHandlerActivity>(activity);
        }

        @Override
        public final synchronized boolean accept(EventFrameworkEvent event) {
            SynchronousEventHandlerActivity activity = activityRef.get();
            return activity.getSelf().accept(event);
        }

        public final WeakReference<SynchronousEventHandlerActivity> getActivity() {
            return activityRef;
        }
        public final boolean handleEventDirectly(EventFrameworkEvent event) {
            return super.accept(event);
        }
    }
}
