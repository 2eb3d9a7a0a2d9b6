package com.selrira.ui.events;

import android.app.Activity;
import android.content.Intent;

import com.selrira.ui.api.async.UserDataService;
import com.selrira.ui.api.ast.callbacks.CallListener;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.events.ErrorType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stack of the event handler callbacks and their activities; the first entry is the top.
 */
public class ActivityHandlerList implements ActivityStack
{
	/**
	 * Index 0 is the top. Methods here lock this list itself, which KsEventHandlerStack also locks
	 * while dispatching.
	 */
	private final List<SynchronousEventHandler> callbacks = new ArrayList<>();

    /**
     * checks if any activity with the specified Class already exists
     * @return true if exists
     */
    public final boolean containsActivity(Class activityClass) {
        // getActivities returns a new list, so the lock below guards only that copy. Classes must
        // match exactly; subclasses do not count.
        List<SynchronousEventHandlerActivity> activities = getActivities();
        if (activities != null && !activities.isEmpty()) {
            synchronized (activities) {
                Iterator<SynchronousEventHandlerActivity> iterator = activities.iterator();

                SynchronousEventHandlerActivity activity;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    activity = iterator.next();
                } while (activity.getClass() != activityClass);

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * brings SynchronousEventHandler to Top of the stack
     */
    public final void bringToFront(SynchronousEventHandler callback) {
        // Removing first keeps a re-registered callback from appearing twice.
        synchronized (this.callbacks) {
            this.callbacks.remove(callback);
            this.callbacks.add(0, callback);
        }
    }

    /**
     * clears the stack to the root only
     * @return the root activity
     */
    public final SynchronousEventHandlerActivity clearToRoot() {
        // Keeps the last entry, the root, and finishes every other activity, also removing its
        // delegate from the callbacks. For [A, B, C] it finishes A then B and returns C; null when
        // there are no activities.
        List activities = getActivities();
        if (activities != null && !activities.isEmpty()) {
            synchronized (activities) {
                while (activities.size() > 1) {
                    // Always index 0, as each removal shifts the rest down.
                    LoggerExtKt.logTrace(this, "exit(" + ((SynchronousEventHandlerActivity) activities.get(0)).getClass().getSimpleName() + ")", "exit", "ActivityHandlerList");
                    ((SynchronousEventHandlerActivity) activities.get(0)).finish();
                    removeCallback(((SynchronousEventHandlerActivity) activities.get(0)).getEventDelegate());
                    activities.remove(0);
                }

                return (SynchronousEventHandlerActivity) activities.get(0);
            }
        } else {
            return null;
        }
    }

    /**
     * get the callbacks
     */
    public final List<SynchronousEventHandler> getCallbacks() {
        // The live list, not a copy; iterate it only while holding its lock, as
        // KsEventHandlerStack.accept does.
        return this.callbacks;
    }

    /**
     * gets the activities of the registered activity callbacks
     */
    public final List<SynchronousEventHandlerActivity> getActivities() {
        // Only ActivityEventDelegate callbacks contribute, in stack order, so index 0 is the top
        // activity. Null callbacks are logged and skipped but stay in the list.
        List result = new ArrayList();
        synchronized (this.callbacks) {
            Iterator<SynchronousEventHandler> iterator = this.callbacks.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    SynchronousEventHandler callback = iterator.next();
                    if (callback == null) {
                        LoggerExtKt.logError(this, "null callback detected", "getAllActivities", "ActivityHandlerList");
                    } else if (callback instanceof SynchronousEventHandlerActivity.ActivityEventDelegate) {
                        result.add(((SynchronousEventHandlerActivity.ActivityEventDelegate) callback).getActivity().get());
                    }
                }

                return result;
            }
        }
    }

    /**
     * gets the topmost activity
     */
    public final Activity getCurrentActivity() {
        List activities = getActivities();
        return activities != null && !activities.isEmpty() ? (Activity) activities.get(0) : null;
    }

    /**
     * removes the specified callback from the stack
     */
    public final void removeCallback(SynchronousEventHandler callback) {
        // Exceptions are logged, not rethrown; removing an absent callback changes nothing.
        try {
            synchronized (this.callbacks) {
                this.callbacks.remove(callback);
            }
        } catch (Exception e) {
            LoggerExtKt.logError(this, "Removing failed : " + e.getMessage(), "remove", "ActivityHandlerList");
        }
    }

    /**
     * restarts the application with the specified activity class
     */
    public final void restartAppTo(Class destinationActivityClass) {
        this.restartAppWithIntent(destinationActivityClass, null);
    }

    /**
     * restarts the application with the specified activity class and restart intent
     */
    public final  void restartAppWithIntent(Class destinationActivityClass,RestartAppIntent restartIntent) {
       this.restartApp(destinationActivityClass,restartIntent, true);
    }

    /**
     * With restartMC the user data restart runs asynchronously and its result is only logged; the
     * stack is cleared without waiting for it.
     */
    public void restartApp(Class destinationActivityClass,RestartAppIntent restartIntent, boolean restartMC) {
        LoggerExtKt.logTrace(this, "Restarting the app, Restart MC - " + restartMC + ")", "restartApp", "ActivityHandlerList");
        if (restartMC) {
            UserDataService.SERVICE_HOLDER.getService().requestCallback(new CallListener() {

                @Override
                public void onError(ErrorType errorType, String errorDescription, int errorCode) {
                    LoggerExtKt.logError(this,"Restart is failed with error " + errorDescription, "onFailure", "ActivityHandlerList");
                }

                @Override
                public void call() {
                    LoggerExtKt.logTrace(this,"Restart is done successfully", "call", "ActivityHandlerList");

                }

            });
        }
        Activity activity = clearToRoot();
        // A new activity starts only when an activity remains; restartIntent, when set, adds its extras.
        if(activity !=null) {
            Intent intent = new Intent(activity, destinationActivityClass);
            // This empties restartIntent, so reusing it later adds no extras.
            if (restartIntent != null) {
                restartIntent.putExtrasToIntent(intent);
            }
            activity.finish();
            activity.startActivity(intent);
        }
    }
}
