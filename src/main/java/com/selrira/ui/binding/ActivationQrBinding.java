/*
 * Wraps the QR activation layout so callers get its barcode scanner and warning label as typed
 * fields. Either inflate overload builds the layout and passes its root to bind. bind looks up
 * each required child once and throws if one is absent. Callers then keep the returned object and
 * read its fields instead of searching the view tree again.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsLinearLayout;

public final class ActivationQrBinding {
  @NonNull
  private final KsLinearLayout rootView;

  @NonNull
  public final CompoundBarcodeView barcodeScanner;

  @NonNull
  public final KsLabel warningLabel;

  private ActivationQrBinding(@NonNull KsLinearLayout rootView,
      @NonNull CompoundBarcodeView barcodeScanner, @NonNull KsLabel warningLabel) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.warningLabel = warningLabel;
  }

  @NonNull
  public KsLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivationQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivationQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so it returns the layout's own root rather
    // than the parent, which is what bind must receive. The parent still supplies layout
    // parameters. Attaching happens by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.ks_layout_activation_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationQrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = ResourceIds.ks_id_barcode_scanner;
      CompoundBarcodeView barcodeScanner = rootView.findViewById(id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = ResourceIds.kslabel_activation_warning_message;
      KsLabel warningLabel = rootView.findViewById(id);
      if (warningLabel == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a KsLinearLayout; any other root type throws
      // ClassCastException even when both children were found.
      return new ActivationQrBinding((KsLinearLayout) rootView, barcodeScanner, warningLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
