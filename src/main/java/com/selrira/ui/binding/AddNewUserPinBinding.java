/*
 * Gives typed access to the views of the screen for entering and repeating a PIN for a new user.
 * The inflate overloads create the layout and delegate to bind. bind requires eight child views,
 * checked in a fixed order, and treats the root as a KsScrollView. It fails fast with a
 * NullPointerException naming the first ID it cannot find, so a returned instance never holds a
 * null view.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.views.KsEditText;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsLinearLayout;
import com.selrira.ui.views.KsScrollView;

/**
 * Class used to access view binding for views included in {@code
 * R.layout.ks_fragment_add_new_user_pin}.
 */
public final class AddNewUserPinBinding {
  /**
   * The same object as scrollView, because bind casts the root once per reference and passes both.
   */
  @NonNull
  private final KsScrollView rootView;

  /**
   * A platform CheckBox rather than a Ks view. The view with this ID only needs to be a CheckBox
   * or a subclass.
   */
  @NonNull
  public final CheckBox fingerprintCheckBox;

  @NonNull
  public final KsButton continueButton;

  @NonNull
  public final KsEditText pinField;

  @NonNull
  public final KsEditText pinRepeatField;

  @NonNull
  public final KsLabel pinErrorLabel;

  @NonNull
  public final KsLabel pinWarningLabel;

  @NonNull
  public final KsLinearLayout pinContainer;

  /**
   * A plain LinearLayout, unlike pinContainer, which must be a KsLinearLayout.
   */
  @NonNull
  public final LinearLayout pinFieldContainer;

  @NonNull
  public final KsScrollView scrollView;

  /**
   * Private, so bind is the only way to build an instance, and it checks every argument first.
   */
  private AddNewUserPinBinding(@NonNull KsScrollView rootView,
      @NonNull CheckBox fingerprintCheckBox, @NonNull KsButton continueButton,
      @NonNull KsEditText pinField, @NonNull KsEditText pinRepeatField,
      @NonNull KsLabel pinErrorLabel, @NonNull KsLabel pinWarningLabel,
      @NonNull KsLinearLayout pinContainer, @NonNull LinearLayout pinFieldContainer,
      @NonNull KsScrollView scrollView) {
    this.rootView = rootView;
    this.fingerprintCheckBox = fingerprintCheckBox;
    this.continueButton = continueButton;
    this.pinField = pinField;
    this.pinRepeatField = pinRepeatField;
    this.pinErrorLabel = pinErrorLabel;
    this.pinWarningLabel = pinWarningLabel;
    this.pinContainer = pinContainer;
    this.pinFieldContainer = pinFieldContainer;
    this.scrollView = scrollView;
  }

  @NonNull
  public KsScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static AddNewUserPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params, which suits callers that attach the root
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddNewUserPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this returns the layout root. The parent is used only for layout
    // params, and attaching is done explicitly below.
    View root = inflater.inflate(LayoutIds.ks_fragment_add_new_user_pin, parent, false);
    if (attachToParent) {
      // Throws when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddNewUserPinBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so a failed lookup leaves exactly that ID for the
    // exception below.
    int viewId;
    viewId = ResourceIds.checkbox_activation_pin_use_fingerprint;
    CheckBox fingerprintCheckBox = rootView.findViewById(viewId);
    if (fingerprintCheckBox != null) {
      viewId = ResourceIds.ksbutton_activation_pin_continue;
      KsButton continueButton = rootView.findViewById(viewId);
      if (continueButton != null) {
        viewId = ResourceIds.ksedittext_activation_pin_pin;
        KsEditText pinField = rootView.findViewById(viewId);
        if (pinField != null) {
          viewId = ResourceIds.ksedittext_activation_pin_pin_repeat;
          KsEditText pinRepeatField = rootView.findViewById(viewId);
          if (pinRepeatField != null) {
            viewId = ResourceIds.kslabel_activation_pin_error_message;
            KsLabel pinErrorLabel = rootView.findViewById(viewId);
            if (pinErrorLabel != null) {
              viewId = ResourceIds.kslabel_activation_pin_warning_message;
              KsLabel pinWarningLabel = rootView.findViewById(viewId);
              if (pinWarningLabel != null) {
                viewId = ResourceIds.kslinearlayout_activation_pin_container;
                KsLinearLayout pinContainer = rootView.findViewById(viewId);
                if (pinContainer != null) {
                  viewId = ResourceIds.kslinearlayout_activation_pin_field_container;
                  LinearLayout pinFieldContainer = rootView.findViewById(viewId);
                  if (pinFieldContainer != null) {
                    // A root that is not a KsScrollView makes this cast fail with
                    // ClassCastException, even when all children were found.
                    KsScrollView scrollView = (KsScrollView) rootView;

                    return new AddNewUserPinBinding((KsScrollView) rootView, fingerprintCheckBox,
                        continueButton, pinField, pinRepeatField, pinErrorLabel, pinWarningLabel,
                        pinContainer, pinFieldContainer, scrollView);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Only reached after a null lookup. For instance, if the checkbox, button and PIN field exist
    // but the repeat field does not, the message names ksedittext_activation_pin_pin_repeat.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
