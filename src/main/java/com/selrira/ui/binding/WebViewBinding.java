/*
 * Binds the web view layout: a progress indicator and a WebView inside a KsRelativeLayout root,
 * which is also exposed as containerLayout. inflate builds the layout and calls bind. bind
 * requires both children and throws, naming the first one it cannot find.
 */
package com.selrira.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.views.KsProgressBar;
import com.selrira.ui.views.KsRelativeLayout;

public final class WebViewBinding {
  @NonNull
  private final KsRelativeLayout rootView;

  @NonNull
  public final KsProgressBar progressBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final KsRelativeLayout containerLayout;

  private WebViewBinding(@NonNull KsRelativeLayout rootView, @NonNull KsProgressBar progressBar,
      @NonNull WebView webView, @NonNull KsRelativeLayout containerLayout) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
    this.containerLayout = containerLayout;
  }

  @NonNull
  public KsRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the inflated root instead of the parent. Attaching is left to addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.ks_layout_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The progress bar is checked before the WebView, so it is the one reported if both are
      // absent.
      id = ResourceIds.ks_id_circular_progress_view;
      KsProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.ks_web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // containerLayout is the root itself rather than a child found by id, so it has no null
      // check and is the same object getRoot returns. The cast fails with ClassCastException if
      // the root is not a KsRelativeLayout.
      KsRelativeLayout containerLayout = (KsRelativeLayout) rootView;

      return new WebViewBinding((KsRelativeLayout) rootView, progressBar, webView, containerLayout);
    }
    // Reached only through a break; id names the missing view in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
