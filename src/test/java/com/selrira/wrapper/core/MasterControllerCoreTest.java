package com.selrira.wrapper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selrira.wrapper.Future;
import com.selrira.wrapper.SynchronousEventHandler;
import com.selrira.wrapper.events.ActivationResultEvent;
import com.selrira.wrapper.events.AppVersion;
import com.selrira.wrapper.events.BusyEvent;
import com.selrira.wrapper.events.ChatInitialisedEvent;
import com.selrira.wrapper.events.DataModelRequestStatus;
import com.selrira.wrapper.events.Encryption;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.GetDataEntryEvent;
import com.selrira.wrapper.events.GetDataEntryResultEvent;
import com.selrira.wrapper.events.GetInformationEvent;
import com.selrira.wrapper.events.GetInformationResultEvent;
import com.selrira.wrapper.events.GetStateEventEvent;
import com.selrira.wrapper.events.GetUserDataEntryEvent;
import com.selrira.wrapper.events.GetUserDataEntryResultEvent;
import com.selrira.wrapper.events.IdleEvent;
import com.selrira.wrapper.events.LoginEvent;
import com.selrira.wrapper.events.LoginResultEvent;
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdEvent;
import com.selrira.wrapper.events.ProvideSetPinEvent;
import com.selrira.wrapper.events.RestartEvent;
import com.selrira.wrapper.events.SetDataEntryEvent;
import com.selrira.wrapper.events.SetDataEntryResultEvent;
import com.selrira.wrapper.events.SetUserDataEntryEvent;
import com.selrira.wrapper.events.SetUserDataEntryResultEvent;
import com.selrira.wrapper.events.StartActivationSetPinEvent;
import com.selrira.wrapper.events.StartActivationUserIdAndCodeOnlyEvent;
import com.selrira.wrapper.events.StartEvent;
import com.selrira.wrapper.events.StartLoginEvent;
import com.selrira.wrapper.events.StatusType;
import com.selrira.wrapper.events.UserIdentifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The core stand-in through the app's end of the master controller: activation with a user of users.json, set PIN,
 * PIN login with tries counting down, and the data entry stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MasterControllerCoreTest {

	private final BlockingQueue<EventFrameworkEvent> raised = new LinkedBlockingQueue<>();
	private SynchronousEventHandler controller;

	@Before
	public void startCore() throws Exception {
		controller = new SynchronousEventHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void executeEvent(EventFrameworkEvent event) {
				raised.add(event);
			}
		};
		post(new StartEvent("en", new AppVersion(1, 0, 0), "app", "default", "", "", "", "", "", ""));
		assertEquals(StatusType.OK, controller.resumeMasterController());
	}

	@Test
	public void activationSetPinAndLogin() throws Exception {
		assertTrue(post(new GetStateEventEvent()) instanceof StartActivationUserIdAndCodeOnlyEvent);

		UserIdentifier alice = new UserIdentifier("", "alice");
		ActivationResultEvent wrongCode = (ActivationResultEvent) post(new ProvideActivationCodeAndUserIdEvent("000000", alice));
		assertEquals(StatusType.WRONG_CREDENTIALS, wrongCode.getStatus());

		assertTrue(post(new ProvideActivationCodeAndUserIdEvent("483920", alice)) instanceof StartActivationSetPinEvent);
		assertTrue(post(new GetStateEventEvent()) instanceof StartActivationSetPinEvent);
		ActivationResultEvent activated = (ActivationResultEvent) post(new ProvideSetPinEvent("1357", true));
		assertEquals(StatusType.OK, activated.getStatus());
		next(BusyEvent.class);
		LoginResultEvent loggedIn = next(LoginResultEvent.class);
		assertEquals(StatusType.OK, loggedIn.getStatus());
		assertEquals("default", loggedIn.getUserIdentifier().getTenantId());
		assertEquals("alice", loggedIn.getUserIdentifier().getUserId());
		next(IdleEvent.class);
		next(ChatInitialisedEvent.class);
		GetInformationResultEvent information = (GetInformationResultEvent) post(new GetInformationEvent());
		assertEquals("alice", information.getLoggedInUserIdentifier().getUserId());

		// log out: the next state is the login of the activated user
		post(new RestartEvent("en", new AppVersion(1, 0, 0), "app", "default", "", "", "", "", "", ""));
		StartLoginEvent login = (StartLoginEvent) post(new GetStateEventEvent());
		assertEquals(1, login.getUserIdentifierList().size());
		UserIdentifier activatedAlice = login.getUserIdentifierList().get(0);
		assertEquals("alice", activatedAlice.getUserId());

		LoginResultEvent wrongPin = (LoginResultEvent) post(new LoginEvent(activatedAlice, "0000"));
		assertEquals(StatusType.WRONG_CREDENTIALS, wrongPin.getStatus());
		assertEquals(MasterControllerCore.PIN_TRIES - 1, wrongPin.getRetryCounter());
		wrongPin = (LoginResultEvent) post(new LoginEvent(activatedAlice, "1111"));
		assertEquals(MasterControllerCore.PIN_TRIES - 2, wrongPin.getRetryCounter());

		idle();
		raised.clear();
		LoginResultEvent rightPin = (LoginResultEvent) post(new LoginEvent(activatedAlice, "1357"));
		assertEquals(StatusType.OK, rightPin.getStatus());
		assertEquals(MasterControllerCore.PIN_TRIES, rightPin.getRetryCounter());
		next(BusyEvent.class);
		next(IdleEvent.class);
		next(ChatInitialisedEvent.class);
	}

	@Test
	public void lastWrongPinLocks() throws Exception {
		UserIdentifier bob = new UserIdentifier("", "bob");
		post(new ProvideActivationCodeAndUserIdEvent("771205", bob));
		post(new ProvideSetPinEvent("2468", true));
		for (int i = 1; i < MasterControllerCore.PIN_TRIES; i++) {
			assertEquals(StatusType.WRONG_CREDENTIALS, ((LoginResultEvent) post(new LoginEvent(bob, "9999"))).getStatus());
		}
		LoginResultEvent locked = (LoginResultEvent) post(new LoginEvent(bob, "9999"));
		assertEquals(StatusType.TEMPORARY_LOCKED, locked.getStatus());
		assertEquals(MasterControllerCore.FIRST_LOCK_SECONDS, locked.getRetryDelay());
		// while locked even the right PIN is not checked
		assertEquals(StatusType.TEMPORARY_LOCKED, ((LoginResultEvent) post(new LoginEvent(bob, "2468"))).getStatus());
	}

	@Test
	public void dataEntriesPerDeviceAndPerUser() throws Exception {
		GetDataEntryResultEvent missing = (GetDataEntryResultEvent) post(new GetDataEntryEvent("KsStoreLastLoggedInUserHashKey"));
		assertEquals(DataModelRequestStatus.NOT_FOUND, missing.getDataModelRequestStatus());
		SetDataEntryResultEvent set = (SetDataEntryResultEvent) post(new SetDataEntryEvent("KsStoreLastLoggedInUserHashKey", "h1"));
		assertEquals(DataModelRequestStatus.SUCCESS, set.getDataModelRequestStatus());
		GetDataEntryResultEvent found = (GetDataEntryResultEvent) post(new GetDataEntryEvent("KsStoreLastLoggedInUserHashKey"));
		assertEquals(DataModelRequestStatus.SUCCESS, found.getDataModelRequestStatus());
		assertEquals("h1", found.getValue());

		UserIdentifier alice = new UserIdentifier("default", "alice");
		UserIdentifier bob = new UserIdentifier("default", "bob");
		SetUserDataEntryResultEvent setUser = (SetUserDataEntryResultEvent) post(new SetUserDataEntryEvent(Encryption.ENCRYPTED, alice, "KsStoreFingerprintDataEventIvKey", "iv-a"));
		assertEquals(DataModelRequestStatus.SUCCESS, setUser.getDataModelRequestStatus());
		GetUserDataEntryResultEvent aliceEntry = (GetUserDataEntryResultEvent) post(new GetUserDataEntryEvent(Encryption.ENCRYPTED, alice, "KsStoreFingerprintDataEventIvKey"));
		assertEquals(DataModelRequestStatus.SUCCESS, aliceEntry.getDataModelRequestStatus());
		assertEquals("iv-a", aliceEntry.getValue());
		GetUserDataEntryResultEvent bobEntry = (GetUserDataEntryResultEvent) post(new GetUserDataEntryEvent(Encryption.ENCRYPTED, bob, "KsStoreFingerprintDataEventIvKey"));
		assertEquals(DataModelRequestStatus.NOT_FOUND, bobEntry.getDataModelRequestStatus());
	}

	/** Runs the main looper: the core delivers what it raises after an answer as later messages there. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts the request and waits (at most 5 s) for the core's answer. */
	private EventFrameworkEvent post(EventFrameworkEvent request) throws InterruptedException {
		Future future = controller.postEvent(request);
		long end = System.currentTimeMillis() + 5000;
		while (!future.isDone()) {
			assertTrue("no answer to " + request.getClass().getSimpleName(), System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		return future.get();
	}

	/** The next event the core raised, which must be of the given type. */
	private <E extends EventFrameworkEvent> E next(Class<E> type) throws InterruptedException {
		idle();
		EventFrameworkEvent event = raised.poll(5, TimeUnit.SECONDS);
		assertTrue("expected " + type.getSimpleName() + ", got " + event, type.isInstance(event));
		return type.cast(event);
	}
}
