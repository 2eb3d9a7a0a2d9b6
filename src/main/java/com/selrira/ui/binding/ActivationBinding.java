/*
 * Gives typed access to the activation screen's views so callers use fields instead of repeated ID
 * lookups. Both inflate overloads build the layout tree and pass its root to bind. bind looks up
 * nine required child views in a fixed order and casts the root to KsScrollView. If any lookup
 * returns null, bind stops and throws a NullPointerException naming the first missing ID, so every
 * field of a returned instance is non-null.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Class used to access view binding for views included in {@code R.layout.ks_fragment_activation}.
 */
public final class ActivationBinding {
  /**
   * Root of the bound tree. bind passes the same cast root object for scrollView as well, so the
   * two references always point to one view.
   */
  @NonNull
  private final KsScrollView rootView;

  @NonNull
  public final KsButton activateButton;

  @NonNull
  public final KsEditText activationCodeField;

  @NonNull
  public final KsEditText tenantIdField;

  @NonNull
  public final KsEditText userIdField;

  @NonNull
  public final KsLabel scanQrLabel;

  @NonNull
  public final KsLabel signUpLabel;

  @NonNull
  public final KsLabel warningLabel;

  /**
   * Typed as a plain LinearLayout, so the view carrying this ID must be a LinearLayout or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout fieldContainer;

  @NonNull
  public final KsLinearLayout rootContainer;

  @NonNull
  public final KsScrollView scrollView;

  /**
   * Private, so instances only come from bind, which passes only views it has already checked for
   * null.
   */
  private ActivationBinding(@NonNull KsScrollView rootView, @NonNull KsButton activateButton,
      @NonNull KsEditText activationCodeField, @NonNull KsEditText tenantIdField,
      @NonNull KsEditText userIdField, @NonNull KsLabel scanQrLabel, @NonNull KsLabel signUpLabel,
      @NonNull KsLabel warningLabel, @NonNull LinearLayout fieldContainer,
      @NonNull KsLinearLayout rootContainer, @NonNull KsScrollView scrollView) {
    this.rootView = rootView;
    this.activateButton = activateButton;
    this.activationCodeField = activationCodeField;
    this.tenantIdField = tenantIdField;
    this.userIdField = userIdField;
    this.scanQrLabel = scanQrLabel;
    this.signUpLabel = signUpLabel;
    this.warningLabel = warningLabel;
    this.fieldContainer = fieldContainer;
    this.rootContainer = rootContainer;
    this.scrollView = scrollView;
  }

  @NonNull
  public KsScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from the root's layout
    // attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params. attachToRoot is
    // fixed to false so the call returns the inflated root rather than the parent, and any
    // attaching happens below.
    View root = inflater.inflate(LayoutIds.ks_fragment_activation, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationBinding bind(@NonNull View rootView) {
    // viewId is set before each lookup. When one lookup fails, it still holds that view's ID for
    // the error message at the end.
    int viewId;
    viewId = ResourceIds.ksbutton_activation_activate;
    KsButton activateButton = rootView.findViewById(viewId);
    if (activateButton != null) {
      viewId = ResourceIds.ksedittext_activation_activation_code;
      KsEditText activationCodeField = rootView.findViewById(viewId);
      if (activationCodeField != null) {
        viewId = ResourceIds.ksedittext_activation_tenant_id;
        KsEditText tenantIdField = rootView.findViewById(viewId);
        if (tenantIdField != null) {
          viewId = ResourceIds.ksedittext_activation_user_id;
          KsEditText userIdField = rootView.findViewById(viewId);
          if (userIdField != null) {
            viewId = ResourceIds.kslabel_activation_scan_qr_code;
            KsLabel scanQrLabel = rootView.findViewById(viewId);
            if (scanQrLabel != null) {
              viewId = ResourceIds.kslabel_activation_sign_up;
              KsLabel signUpLabel = rootView.findViewById(viewId);
              if (signUpLabel != null) {
                viewId = ResourceIds.kslabel_activation_warning_message;
                KsLabel warningLabel = rootView.findViewById(viewId);
                if (warningLabel != null) {
                  viewId = ResourceIds.kslinearlayout_activation_field_container;
                  LinearLayout fieldContainer = rootView.findViewById(viewId);
                  if (fieldContainer != null) {
                    viewId = ResourceIds.kslinearlayout_activation_root_container;
                    KsLinearLayout rootContainer = rootView.findViewById(viewId);
                    if (rootContainer != null) {
                      // The root is itself the scroll view. A root of any other type makes this
                      // cast throw ClassCastException.
                      KsScrollView scrollView = (KsScrollView) rootView;

                      return new ActivationBinding((KsScrollView) rootView, activateButton,
                          activationCodeField, tenantIdField, userIdField, scanQrLabel, signUpLabel,
                          warningLabel, fieldContainer, rootContainer, scrollView);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. For example, if the activate button is found but
    // the activation code field is not, viewId is ksedittext_activation_activation_code and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
