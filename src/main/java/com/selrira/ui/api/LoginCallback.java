package com.selrira.ui.api;

/**
 * Specify if there was an error / login was canceled during the login phase.
 */
public interface LoginCallback {

  /**
   * Called if the login process was cancelled.
   */
  void onCancel();

  /**
   * Called if an error happened.
   *
   * @param errormessage message
   */
  void onError(String errormessage);
}
