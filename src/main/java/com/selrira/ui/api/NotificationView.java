package com.selrira.ui.api;

import com.selrira.ui.notification.NotificationOptions;

/**
 * Output surface for plain messages, prioritised host-screen notifications with an optional
 * progress bar, and error messages.
 */
public interface NotificationView {
  /**
   * Show a message.
   *
   * @param message  message
   */
  void showMessage(String message);

  /**
   * Show a notification on the host screen.
   *
   * @param priority       The priority of our notification
   * @param options        The UI options
   * @param showProgressBar Flag if a progressbar should be displayed additionally
   */
  void showNotification(
      int priority, NotificationOptions options, boolean showProgressBar);

  /**
   * Show an error message.
   *
   * @param message The message string
   */
  void showError(String message);
}
