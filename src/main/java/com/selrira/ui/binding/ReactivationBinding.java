/*
 * Gives typed access to the reactivation screen's views. It uses the same activation resource IDs
 * as the activation binding but requires only six child views: there is no tenant field, user
 * field or field container. The inflate overloads create the layout and pass it to bind. bind
 * checks each view in order, casts the root to KsScrollView, and throws a NullPointerException
 * naming the first missing ID.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * R.layout.ks_fragment_reactivation}.
 */
public final class ReactivationBinding {
  /**
   * The same object as scrollView, because bind passes the cast root for both.
   */
  @NonNull
  private final KsScrollView rootView;

  @NonNull
  public final KsButton activateButton;

  @NonNull
  public final KsEditText activationCodeField;

  @NonNull
  public final KsLabel scanQrLabel;

  @NonNull
  public final KsLabel signUpLabel;

  @NonNull
  public final KsLabel warningLabel;

  @NonNull
  public final KsLinearLayout rootContainer;

  @NonNull
  public final KsScrollView scrollView;

  /**
   * Private, so only bind constructs instances, after verifying every view.
   */
  private ReactivationBinding(@NonNull KsScrollView rootView, @NonNull KsButton activateButton,
      @NonNull KsEditText activationCodeField, @NonNull KsLabel scanQrLabel,
      @NonNull KsLabel signUpLabel, @NonNull KsLabel warningLabel,
      @NonNull KsLinearLayout rootContainer, @NonNull KsScrollView scrollView) {
    this.rootView = rootView;
    this.activateButton = activateButton;
    this.activationCodeField = activationCodeField;
    this.scanQrLabel = scanQrLabel;
    this.signUpLabel = signUpLabel;
    this.warningLabel = warningLabel;
    this.rootContainer = rootContainer;
    this.scrollView = scrollView;
  }

  @NonNull
  public KsScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static ReactivationBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned and later bound. The parent only
    // supplies layout params.
    View root = inflater.inflate(LayoutIds.ks_fragment_reactivation, parent, false);
    if (attachToParent) {
      // Throws when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactivationBinding bind(@NonNull View rootView) {
    int viewId;
    // Uses the activation IDs, so this layout must declare views under those same IDs. viewId
    // always holds the ID being tried, for the error message at the end.
    viewId = ResourceIds.ksbutton_activation_activate;
    KsButton activateButton = rootView.findViewById(viewId);
    if (activateButton != null) {
      viewId = ResourceIds.ksedittext_activation_activation_code;
      KsEditText activationCodeField = rootView.findViewById(viewId);
      if (activationCodeField != null) {
        viewId = ResourceIds.kslabel_activation_scan_qr_code;
        KsLabel scanQrLabel = rootView.findViewById(viewId);
        if (scanQrLabel != null) {
          viewId = ResourceIds.kslabel_activation_sign_up;
          KsLabel signUpLabel = rootView.findViewById(viewId);
          if (signUpLabel != null) {
            viewId = ResourceIds.kslabel_activation_warning_message;
            KsLabel warningLabel = rootView.findViewById(viewId);
            if (warningLabel != null) {
              viewId = ResourceIds.kslinearlayout_activation_root_container;
              KsLinearLayout rootContainer = rootView.findViewById(viewId);
              if (rootContainer != null) {
                // The root must be a KsScrollView, or this cast throws ClassCastException.
                KsScrollView scrollView = (KsScrollView) rootView;

                return new ReactivationBinding((KsScrollView) rootView, activateButton,
                    activationCodeField, scanQrLabel, signUpLabel, warningLabel, rootContainer,
                    scrollView);
              }
            }
          }
        }
      }
    }
    // Only reached after a null lookup. For example, if the warning label is missing, viewId is
    // kslabel_activation_warning_message and that name is reported.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
