/*
 * Binds the transaction layout: a title, the transaction text, approve and deny buttons with their
 * labels, a button container and two separator views, under a KsRelativeLayout root. inflate
 * builds the layout and calls bind. bind looks up nine ids in order. The ks_id_separator child is
 * also wrapped in a SeparatorBinding before the constructor is called. Any missing view raises a
 * NullPointerException naming its resource, so callers get either every view or none.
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
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsRelativeLayout;
import com.selrira.ui.views.KsTransactionTextView;

public final class TransactionLayoutBinding {
  @NonNull
  private final KsRelativeLayout rootView;

  /**
   * Holds the view found by ks_id_bottom_btn_separator, not the ks_id_separator child, which
   * reaches the constructor only through its SeparatorBinding.
   */
  @NonNull
  public final View separator;

  /**
   * The approve and deny buttons are relative layouts; the text on them is held separately in
   * approveLabel and denyLabel.
   */
  @NonNull
  public final KsRelativeLayout approveButton;

  @NonNull
  public final KsRelativeLayout denyButton;

  @NonNull
  public final KsTransactionTextView transactionText;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final KsLabel approveLabel;

  @NonNull
  public final KsLabel denyLabel;

  @NonNull
  public final KsLabel titleLabel;

  private TransactionLayoutBinding(@NonNull KsRelativeLayout rootView, @NonNull View separator,
      @NonNull KsRelativeLayout approveButton, @NonNull KsRelativeLayout denyButton,
      @NonNull KsTransactionTextView transactionText, @NonNull LinearLayout buttonContainer,
      @NonNull SeparatorBinding separatorBinding,
      @NonNull KsLabel approveLabel, @NonNull KsLabel denyLabel, @NonNull KsLabel titleLabel) {
    this.rootView = rootView;
    this.separator = separator;
    this.approveButton = approveButton;
    this.denyButton = denyButton;
    this.transactionText = transactionText;
    this.buttonContainer = buttonContainer;
    this.approveLabel = approveLabel;
    this.denyLabel = denyLabel;
    this.titleLabel = titleLabel;
  }

  @NonNull
  public KsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root instead of the parent, which bind casts.
    // Attaching happens through addView only when asked, and then parent must be non-null.
    View root = inflater.inflate(LayoutIds.ks_layout_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The nine lookups run top to bottom, and the first null result breaks out with its id. For
    // example, a missing deny button is reported even if the labels after it are also absent.
    missingId: {
      id = ResourceIds.ks_id_bottom_btn_separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_btn_approve;
      KsRelativeLayout approveButton = rootView.findViewById(id);
      if (approveButton == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_btn_deny;
      KsRelativeLayout denyButton = rootView.findViewById(id);
      if (denyButton == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_label_transaction_content;
      KsTransactionTextView transactionText = rootView.findViewById(id);
      if (transactionText == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_linear_layout_btn_container;
      LinearLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      // This separator is required like every other view, even though it is passed on only in
      // wrapped form.
      id = ResourceIds.ks_id_separator;
      View ksIdSeparator = rootView.findViewById(id);
      if (ksIdSeparator == null) {
        break missingId;
      }
      // The view is checked for null before it is wrapped, so SeparatorBinding.bind's own null
      // check cannot fire here, and a missing separator is reported by resource name like the
      // others.
      SeparatorBinding binding_ksIdSeparator = SeparatorBinding.bind(ksIdSeparator);

      id = ResourceIds.ks_id_tms_btn_label_approve;
      KsLabel approveLabel = rootView.findViewById(id);
      if (approveLabel == null) {
        break missingId;
      }

      id = ResourceIds.ks_id_tms_btn_label_deny;
      KsLabel denyLabel = rootView.findViewById(id);
      if (denyLabel == null) {
        break missingId;
      }

      id = ResourceIds.ks_is_content_title;
      KsLabel titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root must be a KsRelativeLayout, or the cast throws ClassCastException after all nine
      // lookups have passed.
      return new TransactionLayoutBinding((KsRelativeLayout) rootView, separator, approveButton,
          denyButton, transactionText, buttonContainer, binding_ksIdSeparator, approveLabel,
          denyLabel, titleLabel);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
