/*
 * Gives typed access to the chat settings layout, whose root must be a ScrollView and which needs
 * one label. inflate builds the tree and calls bind. bind returns the binding, or throws a
 * NullPointerException naming the label's ID when it is absent.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.views.KsLabel;

/**
 * Class used to access view binding for views included in {@code
 * R.layout.ks_fragment_chat_settings}.
 */
public final class ChatSettingsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final KsLabel signatureLabel;

  /**
   * Private, so only bind creates instances.
   */
  private ChatSettingsBinding(@NonNull ScrollView rootView, @NonNull KsLabel signatureLabel) {
    this.rootView = rootView;
    this.signatureLabel = signatureLabel;
  }

  @NonNull
  public ScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static ChatSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent, because attachToRoot is false. The parent
    // only informs layout params.
    View root = inflater.inflate(LayoutIds.ks_fragment_chat_settings, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out past the return and fall through to the
    // error path.
    missingId: {
      id = ResourceIds.kslabel_chat_settings_change_signature;
      KsLabel signatureLabel = rootView.findViewById(id);
      if (signatureLabel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a ScrollView.
      return new ChatSettingsBinding((ScrollView) rootView, signatureLabel);
    }
    // Reached only through the break, so id is always kslabel_chat_settings_change_signature here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
