/*
 * Gives typed access to the login screen's views: the PIN field and its input layout, the
 * fingerprint image, the forgot-PIN label, the login button and two frame roots. Both inflate
 * overloads create the layout and delegate to bind. bind finds eight required child views in a
 * fixed order and casts the root to KsScrollView. A missing view causes a NullPointerException
 * naming its ID, so each field of a returned instance is non-null.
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
import com.selrira.ui.views.KsFrameLayout;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsLinearLayout;
import com.selrira.ui.views.KsScrollView;
import com.selrira.ui.views.KsTextInputLayout;

/**
 * Class used to access view binding for views included in {@code R.layout.ks_fragment_login}.
 */
public final class LoginBinding {
  /**
   * The same object is also stored in scrollView, so both references point to the one root view.
   */
  @NonNull
  private final KsScrollView rootView;

  /**
   * The two frame roots are the only children typed as KsFrameLayout. Views with these IDs must be
   * of that type, or bind throws ClassCastException.
   */
  @NonNull
  public final KsFrameLayout pinInputRoot;

  @NonNull
  public final KsFrameLayout userOverviewRoot;

  @NonNull
  public final KsButton loginButton;

  @NonNull
  public final KsEditText pinField;

  @NonNull
  public final KsImageView fingerprintInput;

  @NonNull
  public final KsLabel forgotPinLabel;

  /**
   * Held separately from pinField, which is looked up by its own ID.
   */
  @NonNull
  public final KsTextInputLayout pinInputLayout;

  @NonNull
  public final KsLinearLayout inputRoot;

  @NonNull
  public final KsScrollView scrollView;

  /**
   * Private, so bind is the only source of instances, and it checks every view first.
   */
  private LoginBinding(@NonNull KsScrollView rootView, @NonNull KsFrameLayout pinInputRoot,
      @NonNull KsFrameLayout userOverviewRoot, @NonNull KsButton loginButton,
      @NonNull KsEditText pinField, @NonNull KsImageView fingerprintInput,
      @NonNull KsLabel forgotPinLabel, @NonNull KsTextInputLayout pinInputLayout,
      @NonNull KsLinearLayout inputRoot, @NonNull KsScrollView scrollView) {
    this.rootView = rootView;
    this.pinInputRoot = pinInputRoot;
    this.userOverviewRoot = userOverviewRoot;
    this.loginButton = loginButton;
    this.pinField = pinField;
    this.fingerprintInput = fingerprintInput;
    this.forgotPinLabel = forgotPinLabel;
    this.pinInputLayout = pinInputLayout;
    this.inputRoot = inputRoot;
    this.scrollView = scrollView;
  }

  @NonNull
  public KsScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so it returns the login root itself. The parent is used only
    // for layout params.
    View root = inflater.inflate(LayoutIds.ks_fragment_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Set before every lookup, so a null result leaves the failing view's ID here for the message
    // below.
    int viewId;
    viewId = ResourceIds.framelayout_login_pin_input_root;
    KsFrameLayout pinInputRoot = rootView.findViewById(viewId);
    if (pinInputRoot != null) {
      viewId = ResourceIds.framelayout_login_user_overview_root;
      KsFrameLayout userOverviewRoot = rootView.findViewById(viewId);
      if (userOverviewRoot != null) {
        viewId = ResourceIds.ksbutton_login_login;
        KsButton loginButton = rootView.findViewById(viewId);
        if (loginButton != null) {
          viewId = ResourceIds.ksedittext_login_pin_field;
          KsEditText pinField = rootView.findViewById(viewId);
          if (pinField != null) {
            viewId = ResourceIds.ksimageview_login_fingerprint_input;
            KsImageView fingerprintInput = rootView.findViewById(viewId);
            if (fingerprintInput != null) {
              viewId = ResourceIds.kslabel_login_forgot_pin;
              KsLabel forgotPinLabel = rootView.findViewById(viewId);
              if (forgotPinLabel != null) {
                viewId = ResourceIds.kstextinputlayout_login_pin_field;
                KsTextInputLayout pinInputLayout = rootView.findViewById(viewId);
                if (pinInputLayout != null) {
                  viewId = ResourceIds.linearlayout_login_input_root;
                  KsLinearLayout inputRoot = rootView.findViewById(viewId);
                  if (inputRoot != null) {
                    // The root is the scroll view itself. A root of another type makes this cast
                    // throw ClassCastException.
                    KsScrollView scrollView = (KsScrollView) rootView;

                    return new LoginBinding((KsScrollView) rootView, pinInputRoot, userOverviewRoot,
                        loginButton, pinField, fingerprintInput, forgotPinLabel, pinInputLayout,
                        inputRoot, scrollView);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached after the first null lookup. For example, if pinField exists but fingerprintInput
    // does not, viewId is ksimageview_login_fingerprint_input and the exception names it.
    String missingId = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
