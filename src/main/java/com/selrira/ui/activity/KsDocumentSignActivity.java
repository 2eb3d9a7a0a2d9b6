/*
 * Hosts one of three PDF screens (creation, read-only view, signing), chosen by the "UseCase"
 * intent extra, and reports the outcome to its caller as an activity result. onCreate reads the
 * extras, then showUseCase asks getFragment to reuse or create the matching fragment, and
 * showFragment pushes it into the UI container through CustomFragmentManager. The fragment
 * callbacks from the three implemented interfaces end the activity through closeWithCancel or
 * closeWithSuccess. Side trips to contact selection and handwriting come back through
 * onActivityResult, which uses lastScreenName to show the previous fragment again. signType,
 * signMessage, lastScreenName, currentContact and the current fragment are saved and restored when
 * the activity is recreated.
 */
package com.selrira.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.StringResources;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.format.CustomFragmentManager;
import com.selrira.ui.fragment.KsFragment;
import com.selrira.ui.fragment.PdfViewCreationFragment;
import com.selrira.ui.pdf.SelriraSignatureHandler;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType;
import com.selrira.ui.screen.contacts.selection.KsContactSelectionActivity;
import com.selrira.ui.screen.document.KsHandwritingActivity;
import com.selrira.ui.screen.document.PdfReadOnlyFragment;
import com.selrira.ui.screen.document.PdfViewSignFragment;
import com.selrira.ui.screen.document.callback.DocumentCallback;
import com.selrira.ui.utils.extensions.IntentUtils;
import com.selrira.ui.utils.extensions.ViewExt;

import java.util.Objects;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logTrace;

public class KsDocumentSignActivity extends BaseActivity
		implements PdfViewCreationFragment.PdfViewCreationCallback, PdfViewSignFragment.HostCallbacks, DocumentCallback {
	//constants
	private static final String KEY_LAST_SCREEN_NAME = "LAST_SCREEN_NAME";
	private static final String KEY_CURRENT_FRAGMENT = "currentFragment";

	/**
	 * Use-case values: they are matched against the "UseCase" extra and lastScreenName in
	 * getFragment, and sent back to the caller under KEY_USECASE.
	 */
	private static final String USE_CASE_DOCUMENT_READ_ONLY = "useCaseDocumentReadOnly";
	private static final String USE_CASE_CREATION_PDF = "useCaseCreationPdf";
	private static final String USE_CASE_SIGN_PDF = "useCaseSignPdf";

	/**
	 * Request codes that onActivityResult tells apart; a result with any other code is ignored
	 * there.
	 */
	private static final int REQUEST_SELECT_SIGNATURE = 8931;
	private static final int REQUEST_CHANGE_HANDWRITING = 8721;

	private static final String TAG = "KsDocumentSignActivity";

	// variables
	private String useCase = null;
	/**
	 * signType and signMessage are passed to PdfViewCreationFragment.newInstance and survive
	 * recreation through the saved bundle.
	 */
	private String signType = null;
	/**
	 * Set by getFragment only for the creation and sign use cases, never for read-only; used to
	 * show the same screen again after contact selection or handwriting returns.
	 */
	private String lastScreenName;
	/**
	 * Reset to "" on a fresh start and in onDestroy; otherwise it changes only through
	 * setCurrentSelectedField.
	 */
	private String currentSelectedField;

	/**
	 * Taken from the "CurrentContactInConversation" extra and handed to contact selection; it is
	 * saved only when it is non-empty.
	 */
	private String currentContact = null;

	private String signMessage = null;

	@Override
	public void onDocumentReady() {
		logDebug(this, "canceled pdf view only closing docusign activity", "cancelViewPdfOnly", TAG);
		if (getCurrentFragment() != null) {
			((PdfReadOnlyFragment) getCurrentFragment()).closeDocument();
		}
		closeWithCancel(USE_CASE_DOCUMENT_READ_ONLY);
	}

	@Override
	public void onSignatureError(SelriraSignatureHandler.Error error, String useCase) {
		logError(this, "Error occured on useCase = " + useCase + " and error type = " + error, "errorOccurred", TAG);
		ErrorDialogBuilder builder = new ErrorDialogBuilder(this);
		builder.setMessageRes(error == SelriraSignatureHandler.Error.APPEND_FAILED ? StringResources.ks_error_pdf_append_failed : StringResources.ks_error_pdf_await_failed);
		builder.setPositiveButtonRes(StringResources.ks_ok, (dialog, which) -> closeWithCancel(useCase));
		builder.show();
	}

	@Override
	public void onSignatureSkipped() {
		logDebug(this, "enter requestChangeHandwriting for user : " + ContactDataHandler.Companion.getInstance().getLoggedInUser().toString(), "requestChangeHandwriting", TAG);
		KsHandwritingActivity.start(this);
	}

	@Override
	public void onSignatureReady(String signatureText, boolean isOriginal) {
		logDebug(this, "close with success create pdf signing, with text: (" + signatureText + ") , isOriginal: (" + isOriginal + ") ", "closeWithSuccessCreation", TAG);
		closeWithSuccess(signatureText, USE_CASE_CREATION_PDF, isOriginal);
	}

	@Override
	public void onEditorClosed() {
		logDebug(this, "canceled create pdf signing closing docusign activity", "cancelPdfCreation", TAG);
		closeWithCancel(USE_CASE_CREATION_PDF);
	}

	@Override
	public void onSignRequestRequested() {
		logDebug(this, "enter requestSignature", "requestSignature", TAG);
		KsContactSelectionActivity.launch(this,
				REQUEST_SELECT_SIGNATURE,
				ScreenType.ADD_SIGNER,
				false,
				currentContact);
	}

	@Override
	public void onLeaveRequested() {
		logDebug(this, "canceled signing pdf closing docusign activity", "cancelSignPdf", TAG);
		closeWithCancel(USE_CASE_SIGN_PDF);
	}

	@Override
	public void onSignatureComplete() {
		closeWithSuccess(null, USE_CASE_SIGN_PDF, false);
	}

	@Override
	public void onError(Exception e, String useCase) {
		logError(this, "Exception occured on useCase = " + useCase + " and exception message = " + e.getMessage(), "exceptionOccured", TAG);
		ErrorDialogBuilder builder = new ErrorDialogBuilder(this);
		builder.setMessageRes(StringResources.ks_error_general_file_exception);
		builder.setPositiveButtonRes(StringResources.ks_ok, (dialog, which) -> closeWithCancel(useCase));
		builder.show();
	}

	//lifecycle methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logDebug(this, "enter onCreate", "onCreate", TAG);
		setContentView(LayoutIds.ks_activity_pdf_creation);

		Toolbar toolbar = findViewById(ResourceIds.toolbar);
		setSupportActionBar(toolbar);
		// UI hardening
		View rootLayout = getWindow().getDecorView().getRootView();
		ViewExt.enableHardening(rootLayout, true);
		logDebug(this, "UI Hardening - Activity Hardened.", "onCreate", TAG);
		// end hardening

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// The extras are read only on first creation; on recreation the values come from
		// onRestoreInstanceState instead.
		if (savedInstanceState == null) {
			logDebug(this, "savedInstanceState was not null", "onCreate", TAG);
			this.currentSelectedField = "";

			if (getIntent() != null) {
				Intent myIntent = getIntent();
				logDebug(this, "getIntent was not null " + IntentUtils.toDebugString(myIntent), "onCreate", TAG);
				if (myIntent.hasExtra("UseCase")) {
					useCase = myIntent.getStringExtra("UseCase");
					logDebug(this, "intent had UseCase: (" + useCase + ")", "onCreate", TAG);
				} else {
					logError(this, "intent had no UseCase", "onCreate", TAG);
				}
				if (myIntent.hasExtra("CurrentContactInConversation")) {
					currentContact = myIntent.getStringExtra("CurrentContactInConversation");
					logTrace(this, "intent had currentUserInChatConversation: (" + currentContact + ")", "onCreate", TAG);
				} else {
					logError(this, "intent had no CurrentChatContact", "onCreate", TAG);
				}
				if (myIntent.getExtras() != null) {
					// Defaults to "" when the key is missing, so signMessage is non-null whenever
					// the intent has any extras.
					signMessage = myIntent.getExtras().getString("EXTRA_SIGN_MESSAGE","");
					logError(this, "intent had signatureText: (" + signMessage + ")", "onCreate", TAG);
				}
				if (myIntent.hasExtra("EXTRA_SIGN_TYPE")) {
					signType = myIntent.getStringExtra("EXTRA_SIGN_TYPE");
				}

				// On a fresh start there is normally no current fragment, so the use case from the
				// intent picks and shows one.
				if (getCurrentFragment() == null && useCase != null) {
					logDebug(this, "no currentFragment found - starting usecase: (" + useCase + ") ", "onCreate", TAG);
					showUseCase(useCase);
				} else {
					logError(this, "re-using current Fragment ", "onCreate", TAG);
					showFragment(getCurrentFragment());
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle storage) {
		super.onSaveInstanceState(storage);
		logDebug(this, "enter onSaveInstanceState ", "onSaveInstanceState", TAG);
		// These three values are written before the fragment check, so they are kept even when no
		// fragment exists.
		storage.putString(KEY_LAST_SCREEN_NAME, lastScreenName);
		storage.putString("EXTRA_SIGN_TYPE", signType);
		storage.putString("EXTRA_SIGN_MESSAGE", signMessage);
		// Returning here also skips saving currentContact.
		if (getCurrentFragment() == null) {
			logError(this, "currentFragment is null ", "onSaveInstanceState", TAG);
			return;
		} else {
			if (getCurrentFragment().isAdded()) {
				logError(this, "saving the last fragment: (" + useCase + ") ", "onSaveInstanceState", TAG);

				// Only a fragment that is currently added is stored by reference, so
				// onRestoreInstanceState can look it up again under KEY_CURRENT_FRAGMENT.
				getSupportFragmentManager().putFragment(storage, KEY_CURRENT_FRAGMENT, getCurrentFragment());
			}
		}
		// An empty or null contact is not stored, so currentContact stays null after a restore.
		if (currentContact != null && !currentContact.equalsIgnoreCase("")) {
			logDebug(this, "saving the currentUserInChatConversation: (" + currentContact + ") ", "onSaveInstanceState", TAG);
			storage.putString("currentUserInChatConversation", currentContact);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		logDebug(this, "enter onOptionsItemSelected", "onOptionsItemSelected", TAG);
		// Toolbar up button. When back navigation is disabled the event is not handled here. The
		// creation and sign fragments show a close warning instead of leaving, and any other
		// fragment falls through to the default handling.
		if (item.getItemId() == android.R.id.home) {
			if (!isBackNavigationEnabled()){
				return false;
			}
			if (getCurrentFragment() != null && getCurrentFragment() instanceof PdfViewCreationFragment) {
				logDebug(this, "back pressed, currentFragment is PdfViewCreationFragment", "onOptionsItemSelected", TAG);
				((PdfViewCreationFragment) getCurrentFragment()).showCloseWarning();
				return true;
			}
			if (getCurrentFragment() != null && getCurrentFragment() instanceof PdfViewSignFragment) {
				logDebug(this, "back pressed, currentFragment is PdfViewSignFragment", "onOptionsItemSelected", TAG);
				((PdfViewSignFragment) getCurrentFragment()).showCloseWarning();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back: the creation and sign fragments show their close warning, and the
		// read-only fragment closes at once through onDocumentReady. For this key super is never
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBackNavigationEnabled()){
				return false;
			}

			logDebug(this, "back pressed from KsDocumentSignActivity", "onKeyDown", TAG);
			if (getCurrentFragment() != null && getCurrentFragment() instanceof PdfViewCreationFragment) {
				logDebug(this, "back pressed, currentFragment is PdfViewCreationFragment", "onKeyDown", TAG);
				((PdfViewCreationFragment) getCurrentFragment()).showCloseWarning();
			}
			if (getCurrentFragment() != null && getCurrentFragment() instanceof PdfViewSignFragment) {
				logDebug(this, "back pressed, currentFragment is PdfViewSignFragment", "onKeyDown", TAG);
				((PdfViewSignFragment) getCurrentFragment()).showCloseWarning();
			}
			if (getCurrentFragment() != null && getCurrentFragment() instanceof PdfReadOnlyFragment) {
				logDebug(this, "back pressed, currentFragment is PdfReadOnlyFragment", "onKeyDown", TAG);
				this.onDocumentReady();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.currentSelectedField = "";
		// Empties the shared fragment list and drops this container's custom stack, so a later
		// instance does not reuse fragments from this one.
		if (!getFragmentList().isEmpty()) {
			getFragmentList().clear();
		}
		CustomFragmentManager.removeStack(ResourceIds.ks_activity_pdf_creation_ui_container);

		logTrace(this, "enter onDestroy", "onDestroy", TAG);
	}

	@Override
	protected void onStart() {
		super.onStart();
		logDebug(this, "enter onStart", "onStart", TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		logDebug(this, "enter onPause", "onPause", TAG);
	}

	@Override
	public void onStop() {
		super.onStop();
		logDebug(this, "enter onStop", "onStop", TAG);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		logDebug(this, "enter onRestoreInstanceState", "onRestoreInstanceState", TAG);
		// lastScreenName is restored only if it was saved; otherwise it keeps its current value.
		if (savedInstanceState.containsKey(KEY_LAST_SCREEN_NAME)) {
			this.lastScreenName = savedInstanceState.getString(KEY_LAST_SCREEN_NAME);
			logDebug(this, "restore last screen: (" + lastScreenName + ")", "onRestoreInstanceState", TAG);
		}
		this.signType = savedInstanceState.getString("EXTRA_SIGN_TYPE");
		this.signMessage = savedInstanceState.getString("EXTRA_SIGN_MESSAGE");

		// Resolves the stored fragment reference through the fragment manager and makes it the
		// current fragment again.
		if (savedInstanceState.containsKey(KEY_CURRENT_FRAGMENT)) {
			setCurrentFragment(getSupportFragmentManager().getFragment(savedInstanceState, KEY_CURRENT_FRAGMENT));
			logDebug(this, "loading currentFragment: (" + getCurrentFragment() + ") ", "onRestoreInstanceState", TAG);
		}
		if (savedInstanceState.containsKey("currentUserInChatConversation")) {
			setCurrentFragment(getSupportFragmentManager().getFragment(savedInstanceState, KEY_CURRENT_FRAGMENT));
			currentContact = savedInstanceState.getString("currentUserInChatConversation");
			logDebug(this, "restore currentUserInChatConversation: (" + currentContact + ")", "onRestoreInstanceState", TAG);
		}
	}

	//own methods

	public void showFragment(Fragment fragment) {
		logDebug(this, "enter showFragment", "showFragment", TAG);
		// Records the fragment as current before pushing it with a new transaction into the PDF UI
		// container.
		setCurrentFragment(fragment);
		androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		CustomFragmentManager customFragmentManager = CustomFragmentManager.getInstance();
		customFragmentManager.pushFragment(fragment, fragmentTransaction, ResourceIds.ks_activity_pdf_creation_ui_container);
	}

	public void showUseCase(String useCase) {
		logDebug(this, "enter showUseCase with useCase: (" + useCase + ")", "showUseCase", TAG);
		// getFragment has already set the current fragment; the fragment is set again here before
		// it is shown.
		Fragment fragment = getFragment(useCase);
		if (fragment != null) {
			setCurrentFragment(fragment);
			showFragment(getCurrentFragment());
		}
	}

	/**
	 * For the creation and sign use cases, an existing fragment of exactly that class in the list
	 * is reused; otherwise a new one is created, and lastScreenName is set to the use case. For
	 * example, with an empty list, "useCaseSignPdf" creates a PdfViewSignFragment, adds it (list
	 * size 1) and returns it, and a second call returns that same instance. Read-only reuses or
	 * creates without touching lastScreenName. An unknown string creates nothing, sets the current
	 * fragment to null and returns null.
	 */
	private Fragment getFragment(String useCase) {
		logDebug(this, "enter getFragment with viewName: (" + useCase + ") ", "getFragment", TAG);
		KsFragment fragment1;
		if (useCase == null) {
			logError(this, "viewName is null", "getFragment", TAG);
			return null;
		} else {
			fragment1 = null;
			switch (useCase) {
				case USE_CASE_CREATION_PDF:
					for (Fragment fragment : getFragmentList()) {
						if (fragment.getClass() == PdfViewCreationFragment.class) {
							logDebug(this, "reuse PdfViewCreationFragment", "getFragment", TAG);
							lastScreenName = useCase;
							return fragment;
						}
					}
					lastScreenName = useCase;
					fragment1 = PdfViewCreationFragment.newInstance(this.signType, this.signMessage);
					break;
				case USE_CASE_DOCUMENT_READ_ONLY:
					for (Fragment fragment : getFragmentList()) {
						if (fragment.getClass() == PdfReadOnlyFragment.class) {
							logDebug(this, "re-use PdfReadOnlyFragment", "getFragment", TAG);
							return fragment;
						}
					}
					fragment1 = PdfReadOnlyFragment.newInstance();
					break;
				case USE_CASE_SIGN_PDF:
					for (Fragment fr : getFragmentList()) {
						if (fr.getClass() == PdfViewSignFragment.class) {
							logDebug(this, "re-use PdfViewSignFragment", "getFragment", TAG);
							lastScreenName = useCase;
							return fr;
						}
					}
					lastScreenName = useCase;
					fragment1 = new PdfViewSignFragment();
					break;
			}
			// Only newly created fragments are added to the list and wired to this activity
			// through setActivity; reused ones returned earlier.
			if (fragment1 != null) {
				getFragmentList().add(fragment1);
				fragment1.setActivity(this);
			} else {
				logError(this, "no fragmend found , no fragment created", "getFragment", TAG);
			}
			setCurrentFragment(fragment1);
			return fragment1;
		}
	}

	/**
	 * Replaces the fragment's arguments with a bundle that holds only the "action" string;
	 * returnToSigningWithSelfSign uses it to pass "startSignYourself".
	 */
	public void setArguments(Fragment mFragment, String action) {
		logDebug(this, "enter setArguments with fragment: (" + mFragment + ") and command: (" + action + ")", "setArguments", TAG);
		if (mFragment == null) {
			logError(this, "fragment was null", "setArguments", TAG);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		mFragment.setArguments(bundle);
	}

	public String getCurrentSelectedField() {
		logDebug(this, "enter getCurrentSelectedField", "getCurrentSelectedField", TAG);
		return currentSelectedField;
	}

	public void setCurrentSelectedField(String currentSelectedField) {
		logDebug(this, "enter setCurrentSelectedField", "setCurrentSelectedField", TAG);
		this.currentSelectedField = currentSelectedField;
	}

	/**
	 * The cancel result carries a null text and the use case but no KEY_IS_ORIGINAL, and the
	 * activity finishes right after setting it.
	 */
	private void closeWithCancel(String useCase) {
		logDebug(this, "close with cancel docusign, case: (" + useCase + ")", "closeWithCancel", TAG);
		Intent resultIntent = new Intent();
		Bundle b = new Bundle();
		b.putString("KEY_RESULT_TEXT", null);
		b.putString("KEY_USECASE", useCase);
		resultIntent.putExtras(b);
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

	/**
	 * The success result adds KEY_IS_ORIGINAL, which closeWithCancel does not send.
	 */
	private void closeWithSuccess(String result, String useCase, boolean isOriginal) {
		logDebug(this, "close with success docusign, with text: (" + result + "), usecase: (" + useCase + "), isOriginal: (" + isOriginal + ") ", "closeWithSuccess", TAG);
		Intent resultIntent = new Intent();
		Bundle b = new Bundle();
		b.putString("KEY_RESULT_TEXT", result);
		b.putString("KEY_USECASE", useCase);
		b.putBoolean("KEY_IS_ORIGINAL", isOriginal);

		resultIntent.putExtras(b);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * if some Contact got selected for signature we start the sign process in the pdf editor
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logDebug(this, "requestCode: (" + requestCode + ") resultCode: (" + resultCode + ") ", "onActivityResult", TAG);
		switch (requestCode) {
			case REQUEST_SELECT_SIGNATURE:
				// resultCode should be Activity.RESULT_OK
				if (resultCode == RESULT_OK) {
					// Assumes the creation fragment is the current one. A missing fragment throws
					// NullPointerException through requireNonNull, which is only logged, so the
					// activity stays where it is.
					try {
						((PdfViewCreationFragment) Objects.requireNonNull(getCurrentFragment())).addTextResizeableView();
					} catch (NullPointerException e) {
						logError(this, "Could not progress requested signature(" + e.getMessage() + ")", "onActivityResult", TAG);
					}
				} else {
					logDebug(this, "onActivityResult result code was null", "onActivityResult", TAG);
					// When the contact selection was not confirmed, the last creation or sign
					// screen is shown again without any new arguments.
					returnToSigningCancel();
				}
				break;
			case REQUEST_CHANGE_HANDWRITING:
				// resultCode should be Activity.RESULT_OK
				if (resultCode == RESULT_OK) {
					logDebug(this, "result ok, return to signing", "onActivityResult", TAG);
					returnToSigningWithSelfSign();
				} else {
					logDebug(this, "canceled return to signing", "onActivityResult", TAG);
					returnToSigningCancel();
				}
				break;
		}

	}

	/**
	 * Shows the fragment for lastScreenName again with the action "startSignYourself". If
	 * lastScreenName is null, as after the read-only case, getFragment returns null and nothing is
	 * shown.
	 */
	private void returnToSigningWithSelfSign() {
		logDebug(this, "enter returnToSigningWithSelfSign", "returnToSigningWithSelfSign", TAG);
		Fragment fragment = getFragment(this.lastScreenName);
		if (fragment != null) {
			setArguments(fragment, "startSignYourself");
			showFragment(fragment);
		}
	}

	/**
	 * Like returnToSigningWithSelfSign, but the fragment's arguments are left as they are.
	 */
	private void returnToSigningCancel() {
		logDebug(this, "enter returnToSigningCancel", "returnToSigningCancel", TAG);
		Fragment fragment = getFragment(this.lastScreenName);
		if (fragment != null) {
			showFragment(fragment);
		}
	}
}
