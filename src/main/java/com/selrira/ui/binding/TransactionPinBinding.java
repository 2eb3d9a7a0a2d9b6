/*
 * Binds the transaction PIN layout: a login button, a PIN field, a fingerprint image and a warning
 * label, under a KsRelativeLayout root. Each inflate overload builds the layout and passes the
 * root to bind. bind finds the four children in order and throws on the first one it cannot find.
 * Callers keep the binding and use its fields to read the PIN and show warnings.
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
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsRelativeLayout;

public final class TransactionPinBinding {
  @NonNull
  private final KsRelativeLayout rootView;

  @NonNull
  public final KsButton loginButton;

  @NonNull
  public final KsEditText pinField;

  @NonNull
  public final KsImageView fingerprintImage;

  @NonNull
  public final KsLabel warningLabel;

  private TransactionPinBinding(@NonNull KsRelativeLayout rootView,
      @NonNull KsButton loginButton, @NonNull KsEditText pinField,
      @NonNull KsImageView fingerprintImage, @NonNull KsLabel warningLabel) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.pinField = pinField;
    this.fingerprintImage = fingerprintImage;
    this.warningLabel = warningLabel;
  }

  @NonNull
  public KsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes the inflater return the layout's root, which bind
    // needs. The manual addView that follows requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(LayoutIds.ks_layout_transaction_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionPinBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The button is looked up first, so if several views are missing the error names the
      // button's id.
      id = ResourceIds.ksbutton_login_login;
      KsButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = ResourceIds.ksedittext_login_pin_field;
      KsEditText pinField = rootView.findViewById(id);
      if (pinField == null) {
        break missingId;
      }

      id = ResourceIds.ksimageview_login_fingerprint_input;
      KsImageView fingerprintImage = rootView.findViewById(id);
      if (fingerprintImage == null) {
        break missingId;
      }

      // The warning label uses the same id as the activation QR layout's warning label. The lookup
      // only searches this root's subtree, so it finds this layout's own view.
      id = ResourceIds.kslabel_activation_warning_message;
      KsLabel warningLabel = rootView.findViewById(id);
      if (warningLabel == null) {
        break missingId;
      }

      // Casting the root to KsRelativeLayout throws ClassCastException if the layout's top element
      // is of another type.
      return new TransactionPinBinding((KsRelativeLayout) rootView, loginButton, pinField,
          fingerprintImage, warningLabel);
    }
    // id holds the first failed lookup, and its resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
