package com.selrira.ui.api;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.selrira.ui.ResourceIds;
import com.selrira.ui.KsAlertBuilder;
import com.selrira.ui.StringResources;
import com.selrira.ui.api.ast.callbacks.ContactListener;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.data.model.UserActivationType;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.events.ActivityHandlerList;
import com.selrira.ui.events.KsEventHandlerStack;
import com.selrira.ui.events.RestartAppIntent;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.screen.base.InformationCallback;
import com.selrira.ui.screen.base.activation.ActivationCallback;
import com.selrira.ui.screen.chat.base.ChatLaunchHelper;
import com.selrira.ui.screen.login.callback.LoginActivationCallback;
import com.selrira.ui.screen.login.callback.LoginActivationSubmitCallback;
import com.selrira.ui.screen.login.callback.LoginTypeCallback;
import com.selrira.ui.screen.navigation.NavigationActivity;
import com.selrira.ui.screen.preferences.UtilActivity;
import com.selrira.ui.screen.webview.TrustedWebViewFragment;
import com.selrira.ui.screen.webview.WebViewListener;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.utils.extensions.StringsExt;
import com.selrira.ui.utils.navigation.Navigator;
import com.selrira.ui.views.KsProgressBar;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.ui.wrappers.service.ScpContactManager;
import com.selrira.webviewproxy.AstUrlBlockedReason;
import com.selrira.webviewproxy.SelriraSpecialCommands;
import com.selrira.webviewproxy.WebViewCallback;
import com.selrira.wrapper.events.CancelEvent;
import com.selrira.wrapper.events.ErrorType;
import com.selrira.wrapper.events.UserIdentifier;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Pair;

/**
 * Routes trusted web view page events and special commands to whichever screen callbacks the given
 * BaseActivity implements.
 */
public class TrustedWebViewCallback implements WebViewCallback {

  private boolean titleEnabled;
  private KsProgressBar           progressBar;
  private LoginActivationSubmitCallback           loginScreen;
  private ActivationCallback activationScreen;
  private LoginActivationCallback  reactivationScreen;
  private LoginTypeCallback addUserScreen;
  private WebViewListener     webViewScreen;
  private final BaseActivity baseScreen;
  private final Navigator    navigator;

  /**
   * Holds the parsed special command parameters. Entries are overwritten by later commands but
   * never removed, so a value stays until another command supplies the same key.
   */
  private HashMap<String, String> specialCommandParams = new HashMap<>();

  /**
   * Lowercase keys; incoming parameter names are lowercased to match them.
   */
  private static String USER_ID_KEY         = "userid";
  private static String ECO_ID_KEY          = "ecoid";
  private static String TENANT_ID_KEY       = "tenantid";
  private static String ACTIVATION_CODE_KEY = "activationcode";
  private static String PROCESS_ID_KEY      = "processid";

  /**
   * constructor for a web view executable
   *
   * @param baseScreen A Trusted WebView executable baseScreen.
   * @param titleEnabled specifies if the title of a loaded page should be set in the {@link BaseActivity}
   */
  public TrustedWebViewCallback(BaseActivity baseScreen, boolean titleEnabled, Navigator navigator) {
    this.baseScreen = baseScreen;
    this.navigator = navigator;
    this.titleEnabled = titleEnabled;
    this.progressBar = baseScreen.findViewById(ResourceIds.ks_id_circular_progress_view);

    // The activity may implement any subset of these callbacks. Fields for interfaces it does not
    // implement stay null, and every use checks for that.
    if (this.baseScreen instanceof LoginActivationSubmitCallback) {
      this.loginScreen = (LoginActivationSubmitCallback) baseScreen;
    }
    if (this.baseScreen instanceof ActivationCallback) {
      this.activationScreen = (ActivationCallback) baseScreen;
    }
    if (this.baseScreen instanceof LoginActivationCallback) {
      this.reactivationScreen = (LoginActivationCallback) baseScreen;
    }
    if (this.baseScreen instanceof LoginTypeCallback) {
      this.addUserScreen = (LoginTypeCallback) baseScreen;
    }
    if (this.baseScreen instanceof WebViewListener) {
      this.webViewScreen = (WebViewListener) baseScreen;
    }

    //all the special commands are expected with lowercase key values.
    specialCommandParams.put(ACTIVATION_CODE_KEY, null);
    // Seeding the keys with null makes the required-value checks fail until a command actually
    // supplies them.
    specialCommandParams.put(USER_ID_KEY, null);
    specialCommandParams.put(ECO_ID_KEY, null);
    specialCommandParams.put(TENANT_ID_KEY, null);
    specialCommandParams.put(PROCESS_ID_KEY, null);
  }

  /**
   * Passes the activation type to the first available screen callback.
   */
  private void startActivation(){
    // Only one callback is invoked, in the order activation, then reactivation, then add user. If
    // the screen implements none of them, nothing happens.
    if (activationScreen != null) {
      activationScreen.onActivationTypeSelected(UserActivationType.ACTIVATION);
    } else if (reactivationScreen != null) {
      reactivationScreen.onActivationTypeSelected(UserActivationType.REACTIVATION);
    } else if(addUserScreen != null){
      addUserScreen.onActivationTypeSelected(UserActivationType.ADD_USER);
    }
  }

  /**
   * Will pop the web view from the back stack and finish the {@link BaseActivity}
   */
  private void closeWebView() {
    // pop web view from backstack
    if (navigator != null && navigator.getCurrentDestinationId() == ResourceIds.navigation_trustedwebview_fragment) {
      // Only pop when the web view is the current destination, so an unrelated destination is
      // never removed.
      navigator.popBackStack();
    }
    // destroy the web view of the current fragment
    if (baseScreen != null && baseScreen.getCurrentFragment() != null && baseScreen.getCurrentFragment().isVisible()) {
      ((TrustedWebViewFragment) baseScreen.getCurrentFragment()).getWebView().destroy();
    }
    
    if (baseScreen != null) {
      // Each teardown step checks for null. The activity is finished last, after the cancel event
      // is posted and cleanUp has run.
      baseScreen.postEvent(new CancelEvent());
      baseScreen.cleanUp();
      baseScreen.finish();
    }

  }

  /**
   * Restart the app by opening the {@link NavigationActivity}
   *
   * @param showError if the generic error text should be passed as progress text
   */
  private void startLogin(final boolean showError) {
    // The restart runs on a new thread. The cast assumes the callback stack is an
    // ActivityHandlerList; any other type throws ClassCastException.
    new Thread(() -> {
      final RestartAppIntent intent = new RestartAppIntent();
      intent.putBoolean("StartChatAfterLogin", true);

      if (showError) {
        // The error progress text is added only when showError is true. The chat-after-login flag
        // is always set.
        intent.putInt("ShowProgressText", StringResources.ks_progress_generic_error);
      }

      ((ActivityHandlerList) KsEventHandlerStack.getInstance().getCallbackStack()).restartAppWithIntent(NavigationActivity.class, intent);
    }).start();
  }

  /**
   * Will start the chat, as soon as a new conversation was found.
   * This method has to be called after the start conversation SpecialCommand was successfully parsed.
   *
   * @param conversationId retrieved from {@link ScpContactManager#getContactByIdAsync(String, String, ContactListener contactListener)}
   */
  private void startPersonChat(String conversationId) {
    LoggerExtKt.logDebug(this, "startPersonChat, conversationId: " + conversationId, "startPersonChat", "TrustedWebViewCallback");
    // probably showing a loading indicator would be a good idea
    if(!TextUtils.isEmpty(conversationId)) {
      // An empty or null id never starts a chat; the user gets the parsing error dialog instead.
      ChatLaunchHelper.startNewPersonChat(baseScreen, null, conversationId, true);
    }else{
      LoggerExtKt.logError(this, "conversationId was null or empty: (" + conversationId + ")", "startPersonChat", "TrustedWebViewCallback");
      showErrorDialog();
    }
  }

  /**
   * Will call {@link WebViewListener#onFinished()} if the web view is currently shown.
   */
  private void printWebView() {
    // The listener is notified only if the web view is the current navigation destination or the
    // current fragment.
    if ((navigator != null && navigator.getCurrentDestinationId() == ResourceIds.navigation_trustedwebview_fragment) || baseScreen.getCurrentFragment() instanceof TrustedWebViewFragment) {
      if (webViewScreen != null) {
        webViewScreen.onFinished();
      }
    }
  }

  /**
   * Will start the service chat for the given conversation. This method has to be called after "start conversation" SpecialCommand
   * was successfully parsed.
   *
   * @param conversationId Conversation id of the contact found for the service version.
   */
  private void startServiceChat(String conversationId, String serviceProviderUuid, String serviceVersionUuid) {
    LoggerExtKt.logDebug(this, "startServiceChat, conversationId: " + conversationId, "startServiceChat", "TrustedWebViewCallback");
    // probably showing a loading indicator would be a good idea

    if(!TextUtils.isEmpty(conversationId)) {
      LoggerExtKt.logDebug(this, "new conversation id successful picked: (" + conversationId + ")", "startServiceChat", "TrustedWebViewCallback");
      // Eco id and user id come from the shared parameter map, not from the arguments.
      ChatLaunchHelper.startNewServiceChat(baseScreen, null, specialCommandParams.get(ECO_ID_KEY), specialCommandParams.get(USER_ID_KEY), conversationId, serviceProviderUuid, serviceVersionUuid, 2645, true);
    }else{
      LoggerExtKt.logError(this, "conversationId was null or empty: (" + conversationId + ")", "startServiceChat", "TrustedWebViewCallback");
      showErrorDialog();
    }
  }

  /**
   * Shows the info screen through the navigator, or opens a new {@link UtilActivity} if there is no navigator.
   */
  private void showInfoScreen() {
    // When a navigator exists, openHome is used and the intent built here is not started.
    final Intent intent = new Intent(baseScreen, UtilActivity.class);
    intent.putExtra("viewName", "Info");
    if(navigator != null) {
      navigator.openHome();
    }else{
      baseScreen.startActivity(intent);
    }
  }

  /**
   * On page finished can occur via a page redirect. So fetch the currents webview property to update the back button.
   */
  private void updateBackNavigation(){
    // update the back navigation (webview might be a redirect, so this gets called multiple times)
    if (baseScreen != null && baseScreen.getCurrentFragment() != null && baseScreen.getCurrentFragment().isVisible()) {
      // Runs on every page finish because redirects change the history. Back navigation is
      // re-evaluated each time.
      baseScreen.setBackNavigationEnabled(canGoBackInWebView());
    }
  }
  
  /**
   * Fetches the start conversation parameters from the special command and initiates a new conversation start
   *
   * @param specialCommandParams special command url content
   */
  private void fetchConversationFromSpecialCommand(String specialCommandParams) {
    LoggerExtKt.logDebug(this, "fetchConversationFromSpecialCommand : " + specialCommandParams, "fetchConversationFromSpecialCommand", "TrustedWebViewCallback");
    // Expects "key=value" pairs joined by "&". For example, "ecoid=a&userid=b" gives two pairs.
    // Fewer than two pairs shows the error dialog.
    final String[] paramArray = specialCommandParams.split("&");
    if (paramArray.length < 2) {
      LoggerExtKt.logError(this, "All values are not provided in the special command", "fetchConversationFromSpecialCommand", "TrustedWebViewCallback");
      showErrorDialog();
      return;
    }

    //fetch all the keys from the special command parameters
    for (String param : paramArray) {
      final String[] keyValue = param.split("=");
      if (keyValue.length >= 1) {
        // As we expect all parameters to be lowercased, do the same for the input
        this.specialCommandParams.put(keyValue[0].toLowerCase(Locale.US), keyValue[1]);
      }
    }
    
    //eco id and user id are expected values
    if (this.specialCommandParams.get(ECO_ID_KEY) == null || this.specialCommandParams.get(USER_ID_KEY) == null) {
      // Both ids may come from this command or from an earlier one, because the map is never
      // cleared.
      LoggerExtKt.logError(this, "UserId (" + this.specialCommandParams.get(USER_ID_KEY) + ")  or ecoId  (" + this.specialCommandParams.get(ECO_ID_KEY) +
          ") is null, returning", "fetchConversationFromSpecialCommand", "TrustedWebViewCallback");
      showErrorDialog();
      return;
    }
    
    //get the conversation id for the new contact
    final ScpContactManager contactManager = ScpContactManager.getInstance();
    if (this.specialCommandParams.get(PROCESS_ID_KEY) != null) {
      // Index 0 of the process id is used as the service provider uuid and index 1 as the service
      // version uuid.
      final String serviceProviderUuid = StringsExt.splitThreadIdByIndex(this.specialCommandParams.get(PROCESS_ID_KEY), 0);
      final String serviceVersionUuid = StringsExt.splitThreadIdByIndex(this.specialCommandParams.get(PROCESS_ID_KEY), 1);

      //try to receive the conversationId by serviceVersionUUID
      final BaseContactWrapper contact = contactManager.getContactByServiceVersionUUIDBlocking(serviceVersionUuid);
      final String conversationId = contact == null ? null : contact.getConversationId();
      if (!TextUtils.isEmpty(serviceProviderUuid) && !TextUtils.isEmpty(serviceVersionUuid) && !TextUtils.isEmpty(conversationId)) {
        LoggerExtKt.logError(this, "processId was not null, startNewServiceChat with processId = " + this.specialCommandParams.get(PROCESS_ID_KEY), "fetchConversationFromSpecialCommand", "TrustedWebViewCallback");
        //start a new service chat/conversation
        startServiceChat(conversationId, serviceProviderUuid, serviceVersionUuid);
      } else {
        LoggerExtKt.logError(this, "processId was not null, but serviceProviderUuid/serviceVersionUuid/conversationId not found, processId = " +
            this.specialCommandParams.get(PROCESS_ID_KEY), "fetchConversationFromSpecialCommand", "TrustedWebViewCallback");
        showErrorDialog();
      }
    } else {
      // Without a process id, the contact is looked up asynchronously by eco id and user id. On
      // failure the error is only logged and no dialog is shown.
      contactManager.getContactByIdAsync(this.specialCommandParams.get(ECO_ID_KEY), this.specialCommandParams.get(USER_ID_KEY), new ContactListener() {
        @Override
        public void onContact(BaseContactWrapper contact) {
          // An empty conversation id is handled in startPersonChat, which shows the error dialog.
          startPersonChat(contact.getConversationId());
        }
        
        @Override
        public void onError(ErrorType errorType, String errorDescription, int errorCode) {
          LoggerExtKt.logError(this, "errorType: " + errorType + 
              " errorDescription: " + errorDescription + 
              " errorCode: " + errorCode, "onFailure", "TrustedWebViewCallback");
        }
      });
    }
  }

  /**
   * Fetches the activation/reactivation parameters from the special command
   *
   * @param specialCommandParams special command url content
   */
  private void fetchUserIdAndActivationCodeFromSpecialCommand(String specialCommandParams) {
    try {
      // the parameters contain the activation code, so they are not logged
      LoggerExtKt.logDebug(this, "fetchConversationFromSpecialCommand", "fetchUserIdAndActivationCodeFromSpecialCommand", "TrustedWebViewCallback");
      // Same pair format as the conversation command.
      final String[] paramArray = specialCommandParams.split("&");
      if (paramArray.length < 2) {
        LoggerExtKt.logError(this, "All values are not provided in the special command", "fetchUserIdAndActivationCodeFromSpecialCommand", "TrustedWebViewCallback");
        showErrorDialog();
        return;
      }

      //fetch all the keys from the special command parameters
      for (String param : paramArray) {
        // Each whole pair is URL-decoded before it is split on "=".
        param = URLDecoder.decode(param, "UTF-8");
        final String[] keyValue = param.split("=");
        if (keyValue.length >= 1) {
          // As we expect all parameters to be lowercased, do the same for the input
          this.specialCommandParams.put(keyValue[0].toLowerCase(Locale.US), keyValue[1]);
        }
      }

      //activation code and user id are expected values
      if (this.specialCommandParams.get(ACTIVATION_CODE_KEY) == null || this.specialCommandParams.get(USER_ID_KEY) == null) {
        // The activation code is never logged; only "***" or null is printed in its place.
        LoggerExtKt.logError(this, "UserId (" + this.specialCommandParams.get(USER_ID_KEY) + ") or activationCode  (" + (this.specialCommandParams.get(ACTIVATION_CODE_KEY) == null ? null : "***") +
            ") is null, returning", "fetchUserIdAndActivationCodeFromSpecialCommand", "TrustedWebViewCallback");
        showErrorDialog();
        return;
      }
      LoggerExtKt.logDebug(this, "UserId (" + this.specialCommandParams.get(USER_ID_KEY) + ") or activationCode (***)",
          "fetchUserIdAndActivationCodeFromSpecialCommand", "TrustedWebViewCallback");
    }catch (Exception ex){
      // Any parsing exception is caught here, so callers continue after the error dialog has been
      // shown.
      LoggerExtKt.logError(this, "Parsing the special command failed, Reason: " + ex.getMessage(), "fetchUserIdAndActivationCodeFromSpecialCommand", "TrustedWebViewCallback");
      showErrorDialog();
    }
  }

  /**
   * Builds an AlertDialog explaining that another user is logged in.
   *
   * @param positiveClick Listener for the positive button.
   *
   * @return Returns a prefilled {@link KsAlertBuilder} instance
   */
  private KsAlertBuilder buildAlreadyLoggedInDialog(UserIdentifier userIdentifier, View.OnClickListener positiveClick){
    // the core's identifier, shown as the app shows a user ("user@tenant")
    final KsUserIdentifier ksUserIdentifier = new KsUserIdentifier(userIdentifier.getTenantId(), userIdentifier.getUserId());
    final KsAlertBuilder ksAlertBuilder = new KsAlertBuilder(
        baseScreen,
        baseScreen.getString(StringResources.ks_special_commands_already_login_warning, ksUserIdentifier.toString()),
        positiveClick);
    // The neutral button gets a no-op listener and cancel text; the positive button gets continue
    // text and the caller's listener.
    ksAlertBuilder.setNeutralListener(view -> {});
    ksAlertBuilder.setNeutralText(baseScreen.getString(StringResources.ks_ast_015_login_view_fingerprint_cancel));
    ksAlertBuilder.setPositiveText(baseScreen.getString(StringResources.ks_ast_015_login_view_fingerprint_continue));
    return ksAlertBuilder;
  }

  private boolean canGoBackInWebView() {
    // Stays false unless the current fragment is a TrustedWebViewFragment whose web view exists,
    // has history, and allows back navigation.
    boolean goBack = false;
    if (baseScreen.getCurrentFragment() instanceof TrustedWebViewFragment) {
      final WebView webView = ((TrustedWebViewFragment)baseScreen.getCurrentFragment()).getWebView();
      if (webView != null) {
        goBack = webView.canGoBack() && ((TrustedWebViewFragment)baseScreen.getCurrentFragment()).getHistoryBackEnabled();
      }
    }
    return goBack;
  }

  /**
   * Will show the error dialog for failed special command parsing
   */
  private void showErrorDialog() {
    LoggerExtKt.logDebug(this, "Showing the error dialog", "showErrorDialogInvalidParameters", "TrustedWebViewCallback");
    // One generic parsing error dialog is shared by all special command failures.
    final ErrorDialogBuilder builder = new ErrorDialogBuilder(baseScreen);
    builder.setTitleRes(StringResources.ks_errordialog_webview_title);
    builder.setMessageRes(StringResources.ks_error_dialog_webview_parsing_description);
    builder.show();
  }

  @Override
  public final void onPageStarted(String url) {
    LoggerExtKt.logDebug(this, "onPageFinished : " + url, "sendOnPageFinished", "TrustedWebViewCallback");
    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void onPageFinished(final String url) {
    // update view to show the title if set and enabled
    if (titleEnabled && !TextUtils.isEmpty(url)) {
      // The title update is posted to the UI thread because Android views must be changed there.
      // Finishing activities are skipped.
      if (baseScreen != null && !baseScreen.isFinishing()) {
        baseScreen.runOnUiThread(() -> baseScreen.setToolbarTitle(url));
      }
    }
    updateBackNavigation();
  }

  @Override
  public final void onError(String url) {
    LoggerExtKt.logDebug(this, "onPageStarted : " + url, "sendOnPageStarted", "TrustedWebViewCallback");
    if (progressBar != null){
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onSpecialCommand(final Pair<? extends SelriraSpecialCommands, String> specialCommand) {
    // the command parameters may contain an activation code, so only the command is logged
    LoggerExtKt.logDebug(this, "sendOnSpecialCommand : " + specialCommand.getFirst(), "sendOnSpecialCommand", "TrustedWebViewCallback");
    SelriraSpecialCommands action = specialCommand.getFirst();
    String specialCommandParams = specialCommand.getSecond();
    // commands without a type are ignored
    if (action == null) {
      return;
    }
    // handle special commands from ast
    switch (action) {
      case UNKNOWN_COMMAND:
        break;
      case CLOSE_WEB_BROWSER:
        // fall through
      case CLOSE_WEBVIEW:
        closeWebView();
        break;
      case AST_ACTIVATION_WITH_QR:
        // Runs once the activity reports activation state. When the user is already activated and
        // a logged-in user is known, confirming the dialog restarts the app with this command's
        // name in the intent. Otherwise activation starts through startActivation.
        InformationCallback startActivationAst = (isActivated, event) -> {
          if (isActivated) {
            if (event != null) {
              if (event.getLoggedInUserIdentifier() != null) {
                baseScreen.showDialog(buildAlreadyLoggedInDialog(event.getLoggedInUserIdentifier(), v -> new Thread(() -> {
                  final RestartAppIntent intent = new RestartAppIntent();
                  intent.putBoolean("StartChatAfterLogin", true);
          
                  intent.putInt("ShowProgressText", StringResources.ks_progress_generic_error);
                  intent.putString("IntentSpecialCommandType", SelriraSpecialCommands.AST_ACTIVATION_WITH_QR.name());
                  
                  ((ActivityHandlerList) KsEventHandlerStack.getInstance().getCallbackStack()).restartAppWithIntent(NavigationActivity.class, intent);
                }).start()));
              }
            }
          } else {
            startActivation();
          }
        };
        // The tag identifies the registering caller; all four special command flows use the same
        // tag.
        baseScreen.addActivationCallback(startActivationAst, "sendOnSpecialCommand");
        break;
      case PRINT_WEBVIEW:
        printWebView();
        break;
      case START_CONVERSATION:
        // try to grab new start conversation
        try{
          // Exceptions from parsing or lookups are caught here and shown as the error dialog.
          fetchConversationFromSpecialCommand(specialCommandParams);
        } catch (Exception ex) {
          LoggerExtKt.logError(this, "Parsing the special command failed, Reason: " + ex.getMessage(), "sendOnSpecialCommand", "TrustedWebViewCallback");
          showErrorDialog(); //show the error dialog if fetching the special command params failed
        }
        break;
      case SHOW_INFO_SCREEN:
        showInfoScreen();
        break;
      case AST_LOGOUT:
        // Logout restarts the login flow with the generic error text shown as progress text.
        startLogin(true);
        break;
      case AST_LOGIN:
        InformationCallback startLoginCallback = (isActivated, event) -> {
          // handle activated user
          if (isActivated) {
            // show the already logged in dialog if the information event is available
            if (event != null) {
              // When already activated but no event is delivered, nothing is shown and no login
              // starts.
              baseScreen.showDialog(buildAlreadyLoggedInDialog(
                  event.getLoggedInUserIdentifier(),
                  view -> startLogin(false)));

            }
          } else {
            startLogin(false);
          }
        };
        baseScreen.addActivationCallback(startLoginCallback, "sendOnSpecialCommand");
        break;
      case AST_ACTIVATION_WITH_ACTIVATION_CODE:
        // Parsing must happen before the callback is registered. The callback reads the shared map
        // when it runs, not when it is created, so it uses the most recently parsed values.
        fetchUserIdAndActivationCodeFromSpecialCommand(specialCommandParams);
        InformationCallback startActivationWithParamsAst = (isActivated, event) -> {
          if (isActivated) {
            if (event != null) {
              if (event.getLoggedInUserIdentifier() != null) {
                baseScreen.showDialog(buildAlreadyLoggedInDialog(event.getLoggedInUserIdentifier(), v -> new Thread(() -> {
                  final RestartAppIntent intent = new RestartAppIntent();
                  intent.putBoolean("StartChatAfterLogin", true);

                  intent.putInt("ShowProgressText", StringResources.ks_progress_generic_error);
                  intent.putString("IntentSpecialCommandType", SelriraSpecialCommands.AST_ACTIVATION_WITH_ACTIVATION_CODE.name());
                  // The user id, activation code and tenant id are copied into the restart intent
                  // so they are still available after the app restarts.
                  intent.putString("USER_ID", this.specialCommandParams.get(USER_ID_KEY));
                  intent.putString("ACTIVATION_CODE", this.specialCommandParams.get(ACTIVATION_CODE_KEY));
                  intent.putString("TENANT_ID", this.specialCommandParams.get(TENANT_ID_KEY));

                  ((ActivityHandlerList) KsEventHandlerStack.getInstance().getCallbackStack()).restartAppWithIntent(NavigationActivity.class, intent);
                }).start()));
              }
            }
          } else {
            // Without a login screen callback, a not-yet-activated user gets no activation. The
            // tenant id may be null if the command did not include one.
            if(loginScreen != null) loginScreen.onUserActivated(
                new KsUserIdentifier(this.specialCommandParams.get(TENANT_ID_KEY), this.specialCommandParams.get(USER_ID_KEY)),
                this.specialCommandParams.get(ACTIVATION_CODE_KEY),
                UserActivationType.ACTIVATION);
          }
        };
        baseScreen.addActivationCallback(startActivationWithParamsAst, "sendOnSpecialCommand");
        break;
      case AST_REACTIVATION_WITH_ACTIVATION_CODE:
        // The same flow as code activation, but with the reactivation command name and
        // REACTIVATION as the activation type.
        fetchUserIdAndActivationCodeFromSpecialCommand(specialCommandParams);
        InformationCallback startReActivationWithParamsAst = (isActivated, event) -> {
            if(isActivated){
              if(event != null){
                if (event.getLoggedInUserIdentifier() != null) {
                  baseScreen.showDialog(buildAlreadyLoggedInDialog(event.getLoggedInUserIdentifier(), v -> new Thread(() -> {
                    final RestartAppIntent intent = new RestartAppIntent();
                    intent.putBoolean("StartChatAfterLogin", true);
                    intent.putInt("ShowProgressText", StringResources.ks_progress_generic_error);
                    intent.putString("IntentSpecialCommandType", SelriraSpecialCommands.AST_REACTIVATION_WITH_ACTIVATION_CODE.name());
                    intent.putString("USER_ID", this.specialCommandParams.get(USER_ID_KEY));
                    intent.putString("ACTIVATION_CODE", this.specialCommandParams.get(ACTIVATION_CODE_KEY));
                    intent.putString("TENANT_ID", this.specialCommandParams.get(TENANT_ID_KEY));

                    ((ActivityHandlerList) KsEventHandlerStack.getInstance().getCallbackStack()).restartAppWithIntent(NavigationActivity.class, intent);
                  }).start()));
                }
              }
            }else{
              if(loginScreen != null) loginScreen.onUserActivated(
                  new KsUserIdentifier(this.specialCommandParams.get(TENANT_ID_KEY), this.specialCommandParams.get(USER_ID_KEY)),
                  this.specialCommandParams.get(ACTIVATION_CODE_KEY),
                  UserActivationType.REACTIVATION);
            }
        };

        baseScreen.addActivationCallback(startReActivationWithParamsAst, "sendOnSpecialCommand");

        break;
      default:
        break;
    }
  }

  @Override
  public final void onUrlBlocked(String url, AstUrlBlockedReason reason) {
    LoggerExtKt.logDebug(this, "onUrlBlocked : " + url, "sendOnUrlBlocked", "TrustedWebViewCallback");
    // Shows the blocked url and the reason to the user for a long toast duration.
    Toast.makeText(baseScreen, "onUrlBlocked " + url + " - " + reason, Toast.LENGTH_LONG).show();
  }
}
