/*
 * Builds and shows an AlertDialog from the settings of a KsAlertBuilder and records each shown
 * dialog in one static list. show posts all its work to the UI thread of the builder's activity
 * and adds the dialog to the list just before showing it. A dismiss listener then takes the dialog
 * out again, so the list holds the dialogs that were shown and not yet dismissed. dismissDialogs
 * and dismiss read the list under its lock, while reset only empties it.
 */
package com.selrira.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a KsAlertBuilder into a dialog on the builder's activity and keeps the dialogs it shows, so
 * that they can be closed together.
 */
public final class DialogHelper {
    /**
     * The list is shared across all activities and guarded by synchronizing on the list itself;
     * every read and write below takes that lock.
     */
    private static final List<AlertDialog> dialogs = new ArrayList<>();

    private DialogHelper() {
    }

    /** Shows the dialog on the UI thread of the builder's activity. */
    public static void show(final KsAlertBuilder builder) {
        final Activity activity = builder.getActivity();
        activity.runOnUiThread(() -> {
            // This check runs on the UI thread after the post, so an activity that starts
            // finishing between the call and the run is also skipped, and nothing is shown or
            // recorded.
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                    .setTitle(builder.getTitle())
                    .setMessage(builder.getMessage())
                    .setCancelable(builder.isDismissible())
                    .setPositiveButton(builder.getPositiveText(), clickListener(builder, builder.getListener()));
            // The negative and neutral buttons appear only when their text is non-null, while the
            // positive button is set in every case.
            if (builder.getNegativeText() != null) {
                dialogBuilder.setNegativeButton(builder.getNegativeText(), clickListener(builder, builder.getNegativeListener()));
            }
            if (builder.getNeutralText() != null) {
                dialogBuilder.setNeutralButton(builder.getNeutralText(), clickListener(builder, builder.getNeutralListener()));
            }
            View customView = builder.getCustomView();
            if (customView != null) {
                // A view may have only one parent. A custom view still attached elsewhere, for
                // example to an earlier dialog built from the same builder, is detached before it
                // is set.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                dialogBuilder.setView(customView);
            }
            final AlertDialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(builder.isCancelOnTouch());
            if (customView != null) {
                // Buttons inside the custom view, keyed by view id.
                for (Map.Entry<Integer, View.OnClickListener> entry : builder.getClickListeners().entrySet()) {
                    View button = entry.getKey() == null ? null : customView.findViewById(entry.getKey());
                    if (button != null) {
                        final View.OnClickListener listener = entry.getValue();
                        // A click on a custom view button dismisses the dialog first, then runs
                        // the listener, then finishes the activity if the builder asks for it.
                        button.setOnClickListener(v -> {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onClick(v);
                            }
                            if (builder.isFinishOnClick()) {
                                activity.finish();
                            }
                        });
                    }
                }
                for (Map.Entry<Integer, String> entry : builder.getButtonLabels().entrySet()) {
                    View label = entry.getKey() == null ? null : customView.findViewById(entry.getKey());
                    if (label instanceof TextView) {
                        ((TextView) label).setText(entry.getValue());
                    }
                }
            }
            // The dialog is removed however it closes: by a button, by cancel or through
            // dismissDialogs.
            dialog.setOnDismissListener(d -> {
                synchronized (dialogs) {
                    dialogs.remove(dialog);
                }
            });
            synchronized (dialogs) {
                dialogs.add(dialog);
            }
            dialog.show();
        });
    }

    /** Closes every dialog shown through this helper. */
    public static void dismissDialogs() {
        List<AlertDialog> open;
        synchronized (dialogs) {
            // A copy is iterated outside the lock, because each dismiss fires the dismiss
            // listener, which removes entries from dialogs.
            open = new ArrayList<>(dialogs);
        }
        for (AlertDialog dialog : open) {
            dismiss(dialog);
        }
    }

    /** Closes the dialog shown last. */
    public static void dismiss() {
        AlertDialog last;
        synchronized (dialogs) {
            // The last element is the dialog added most recently; with an empty list nothing
            // happens.
            last = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
        }
        if (last != null) {
            dismiss(last);
        }
    }

    /** Forgets the dialogs shown so far without closing them. */
    public static void reset() {
        synchronized (dialogs) {
            // Dialogs already open stay open. When one of them is dismissed later, its listener's
            // remove finds nothing.
            dialogs.clear();
        }
    }

    private static void dismiss(AlertDialog dialog) {
        dialog.dismiss();
    }

    private static DialogInterface.OnClickListener clickListener(KsAlertBuilder builder, View.OnClickListener listener) {
        // AlertDialog closes itself after a button click, so this only forwards the click, passing
        // the Button that matches which, and then finishes the activity if requested.
        return (dialog, which) -> {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
            if (builder.isFinishOnClick()) {
                builder.getActivity().finish();
            }
        };
    }
}
