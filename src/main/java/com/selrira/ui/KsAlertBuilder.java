/*
 * Collects the settings for an alert: message, title, the three button texts and listeners, a
 * custom view, per-id button labels and click listeners, and three flags. Getters expose every
 * value to whatever builds the dialog. The *Res setters resolve strings with activity.getString
 * when called, so the activity must be usable at that time. The flags start false, the positive
 * text starts as the ks_ok string, and the maps start empty. Some setters return the builder for
 * chaining; setNegativeText, setNegativeTextRes, setNegativeListener, setButtonLabel and
 * setCustomView return void.
 */
package com.selrira.ui;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class KsAlertBuilder {
    private Activity activity;
    private boolean dismissible;
    private String message;
    private View.OnClickListener listener;
    private String title;
    private String positiveText;
    private boolean cancelOnTouch;
    private boolean finishOnClick;
    private Map<Integer, View.OnClickListener> clickListeners;
    private Map<Integer, String> buttonLabels;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String neutralText;
    private View.OnClickListener neutralListener;
    private View customView;

    /**
     * Resolves the message resource at once and delegates to the String constructor.
     */
    public KsAlertBuilder(Activity activity, int messageStringRes, View.OnClickListener listener) {
        this(activity, activity.getString(messageStringRes), listener);
    }

    public KsAlertBuilder(Activity activity, String message, View.OnClickListener listener) {
        this.dismissible = false;
        this.cancelOnTouch = false;
        this.finishOnClick = false;
        this.activity = activity;
        this.message = message;
        this.listener = listener;
        this.positiveText = activity.getString(StringResources.ks_ok);
        // The map backs getClickListeners, which returns it live, so callers can add entries
        // through the getter.
        this.clickListeners = new HashMap();
        this.buttonLabels = new HashMap();
    }

    public KsAlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public KsAlertBuilder setCancelOnTouch(boolean cancelOnTouch) {
        this.cancelOnTouch = cancelOnTouch;
        return this;
    }

    /**
     * Keys are button ids; setting the same id again replaces the earlier label.
     */
    public void setButtonLabel(Integer buttonId, String buttonText) {
        this.buttonLabels.put(buttonId, buttonText);
    }

    protected Activity getActivity() {
        return this.activity;
    }

    protected View.OnClickListener getListener() {
        return this.listener;
    }

    public View getCustomView() {
        return this.customView;
    }

    /**
     * Returns the internal map itself, so changes made by the caller change this builder.
     */
    public Map<Integer, View.OnClickListener> getClickListeners() {
        return this.clickListeners;
    }

    public Map<Integer, String> getButtonLabels() {
        return this.buttonLabels;
    }

    public boolean isDismissible() {
        return this.dismissible;
    }

    protected String getMessage() {
        return this.message;
    }

    public String getNeutralText() {
        return this.neutralText;
    }

    public View.OnClickListener getNeutralListener() {
        return this.neutralListener;
    }

    public String getNegativeText() {
        return this.negativeText;
    }

    public View.OnClickListener getNegativeListener() {
        return this.negativeListener;
    }

    protected String getPositiveText() {
        return this.positiveText;
    }

    protected String getTitle() {
        return this.title;
    }

    public boolean isFinishOnClick() {
        return this.finishOnClick;
    }

    public boolean isCancelOnTouch() {
        return this.cancelOnTouch;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * Resolved when called, so a later change of locale does not update this text.
     */
    public KsAlertBuilder setNeutralTextRes(int neutralStringRes) {
        this.neutralText = this.activity.getString(neutralStringRes);
        return this;
    }

    public KsAlertBuilder setNeutralText(String neutralText) {
        this.neutralText = neutralText;
        return this;
    }

    public KsAlertBuilder setNeutralListener(View.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public void setNegativeTextRes(int negativeStringRes) {
        this.negativeText = this.activity.getString(negativeStringRes);
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public KsAlertBuilder setPositiveTextRes(int positiveStringRes) {
        this.positiveText = this.activity.getString(positiveStringRes);
        return this;
    }

    public KsAlertBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public KsAlertBuilder setTitleRes(int titleStringRes) {
        this.title = this.activity.getString(titleStringRes);
        return this;
    }
}
