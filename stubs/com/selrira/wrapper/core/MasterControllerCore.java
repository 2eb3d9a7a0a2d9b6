package com.selrira.wrapper.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrira.wrapper.NativeInterface;
import com.selrira.wrapper.events.AcknowledgeEvent;
import com.selrira.wrapper.events.ActivationResultEvent;
import com.selrira.wrapper.events.AddUserResultEvent;
import com.selrira.wrapper.events.BusyEvent;
import com.selrira.wrapper.events.CancelEvent;
import com.selrira.wrapper.events.ChangePinResultEvent;
import com.selrira.wrapper.events.ChatInitialisedEvent;
import com.selrira.wrapper.events.ChatNotInitialisedEvent;
import com.selrira.wrapper.events.ConfigurationEvent;
import com.selrira.wrapper.events.DataModelRequestStatus;
import com.selrira.wrapper.events.DeleteUserResultEvent;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.GetDataEntryEvent;
import com.selrira.wrapper.events.GetDataEntryResultEvent;
import com.selrira.wrapper.events.GetDeviceInformationEvent;
import com.selrira.wrapper.events.GetDeviceInformationResultEvent;
import com.selrira.wrapper.events.GetInformationEvent;
import com.selrira.wrapper.events.GetInformationResultEvent;
import com.selrira.wrapper.events.GetLoggedInUserEvent;
import com.selrira.wrapper.events.GetLoggedInUserResultEvent;
import com.selrira.wrapper.events.GetStateEventEvent;
import com.selrira.wrapper.events.GetUserDataEntryEvent;
import com.selrira.wrapper.events.GetUserDataEntryResultEvent;
import com.selrira.wrapper.events.IdleEvent;
import com.selrira.wrapper.events.InvalidStateEvent;
import com.selrira.wrapper.events.IsChatInitialisedEvent;
import com.selrira.wrapper.events.LoginEvent;
import com.selrira.wrapper.events.LoginResultEvent;
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdEvent;
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdForAddUserEvent;
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdForReactivationEvent;
import com.selrira.wrapper.events.ProvideSetNewPinEvent;
import com.selrira.wrapper.events.ProvideSetPinEvent;
import com.selrira.wrapper.events.ProvideSetPinForAddUserEvent;
import com.selrira.wrapper.events.ProvideSetPinForReactivationEvent;
import com.selrira.wrapper.events.ProvideSetUserIdToDeleteEvent;
import com.selrira.wrapper.events.ReactivationResultEvent;
import com.selrira.wrapper.events.RestartEvent;
import com.selrira.wrapper.events.RestartResultEvent;
import com.selrira.wrapper.events.SetDataEntryEvent;
import com.selrira.wrapper.events.SetDataEntryResultEvent;
import com.selrira.wrapper.events.SetDeviceNameEvent;
import com.selrira.wrapper.events.SetDeviceNameResultEvent;
import com.selrira.wrapper.events.SetPushTokenEvent;
import com.selrira.wrapper.events.SetPushTokenResultEvent;
import com.selrira.wrapper.events.SetUserDataEntryEvent;
import com.selrira.wrapper.events.SetUserDataEntryResultEvent;
import com.selrira.wrapper.events.StartActivationSetPinEvent;
import com.selrira.wrapper.events.StartActivationUserIdAndCodeOnlyEvent;
import com.selrira.wrapper.events.StartAddUserEvent;
import com.selrira.wrapper.events.StartAddUserSetPinEvent;
import com.selrira.wrapper.events.StartAddUserUserIdAndCodeOnlyEvent;
import com.selrira.wrapper.events.StartChangePinEvent;
import com.selrira.wrapper.events.StartDeleteUserEvent;
import com.selrira.wrapper.events.StartEvent;
import com.selrira.wrapper.events.StartLoginEvent;
import com.selrira.wrapper.events.StartReactivationEvent;
import com.selrira.wrapper.events.StartReactivationSetPinEvent;
import com.selrira.wrapper.events.StartReactivationUserIdAndCodeOnlyEvent;
import com.selrira.wrapper.events.StartSetNewPinEvent;
import com.selrira.wrapper.events.StartSetUserIdToDeleteEvent;
import com.selrira.wrapper.events.StatusType;
import com.selrira.wrapper.events.UserIdentifier;
import com.selrira.wrapper.logger.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the master controller's native core, which is not part of this project (the product ships it as a
 * native library that talks to the servers). {@link NativeInterface} loads it by name.
 *
 * <p>It keeps the core's state in memory for the life of the process and computes every answer from what the app
 * sent before: the users of the data file {@code users.json} next to this class (tenants, user ids and activation
 * codes, read from the class path), which of them are activated on this device with which PIN, PIN tries left and
 * locks, the logged-in user, the onboarding flow in progress (activation, add user, reactivation),
 * the device record of each activated user, and the data entries (per device and per user). Nothing is stored
 * across processes.
 *
 * <p>Threading: the core works on the app's main thread (its looper), because the app's handlers of the core's events
 * drive the navigation and the lifecycle of screens, which AndroidX allows on the main thread only. Requests posted
 * from other threads are handled there in order; their answers ({@link EventFrameworkEvent#setResult}) and the events
 * the core raises ({@link NativeInterface.EventReceiver#onEvent}) are delivered there, in the order a request gives
 * them. A request posted on the main thread is handled at once and answered before the call returns (so a caller
 * that waits for the answer does not wait for itself); the events it raises after its answer follow as later
 * messages of the main looper, after the current one.
 *
 * <p>One handler method per request type (see the constructor); a request of a type without handler is answered
 * with {@link InvalidStateEvent}.
 */
public final class MasterControllerCore implements NativeInterface.Core {

	static final String SDK_VERSION = "stand-in-1.0";
	/** PIN tries before the user is locked. */
	static final int PIN_TRIES = 3;
	/** The first lock; each further lock doubles it. */
	static final int FIRST_LOCK_SECONDS = 30;

	private static final String TAG = "MasterControllerCore";

	/** The onboarding flow in progress: what GetStateEventEvent answers and what CancelEvent leaves. */
	private enum Flow {
		NONE,
		ACTIVATION_SET_PIN,
		ADD_USER_CODE,
		ADD_USER_SET_PIN,
		REACTIVATION_CODE,
		REACTIVATION_SET_PIN
	}

	/** A user of the data file, and what the device holds for it once activated. */
	static final class User {
		final String tenantId;
		final String userId;
		final String activationCode;
		boolean activated;
		String pin;
		int triesLeft = PIN_TRIES;
		int locks;
		long lockedUntil;
		String deviceId;
		String deviceName = "";
		String pushToken;

		User(String tenantId, String userId, String activationCode) {
			this.tenantId = tenantId;
			this.userId = userId;
			this.activationCode = activationCode;
		}

		UserIdentifier identifier() {
			return new UserIdentifier(tenantId, userId);
		}
	}

	/** What one request gives, in order: the events the core raises and, at most once, the request's answer. */
	static final class Reply {
		final EventFrameworkEvent request;
		final List<EventFrameworkEvent> events = new ArrayList<>();
		int answerAt = -1;

		Reply(EventFrameworkEvent request) {
			this.request = request;
		}

		void answer(EventFrameworkEvent result) {
			answerAt = events.size();
			events.add(result);
		}

		void raise(EventFrameworkEvent event) {
			events.add(event);
		}
	}

	interface RequestHandler<E extends EventFrameworkEvent> {
		void handle(E event, Reply reply);
	}

	private static MasterControllerCore running;
	private final Map<Class<?>, RequestHandler<?>> handlers = new HashMap<>();
	private final List<Runnable> startHooks = new ArrayList<>();
	private volatile boolean started;

	// state, touched while a request is handled (under the core's lock) or on the main thread
	private NativeInterface.EventReceiver receiver;
	private final Map<String, User> users = new LinkedHashMap<>();
	/** Activated users, in the order of activation. */
	private final List<User> activated = new ArrayList<>();
	private final Map<String, String> dataEntries = new HashMap<>();
	private final Map<String, Map<String, String>> userDataEntries = new HashMap<>();
	private Flow flow = Flow.NONE;
	/** The user whose activation code was accepted in the flow in progress. */
	private User pending;
	private User loggedIn;
	private String firstTenantId = "";
	private String ecoId = "";
	private String tokenIssuerServiceUrl;
	private String messageRouterUrl;
	private String addressBookServiceUrl;
	private String presenceServiceUrl;
	private String serialNumber;
	private int nextDeviceId;

	public MasterControllerCore() {
		on(StartEvent.class, this::start);
		on(RestartEvent.class, this::restart);
		on(ConfigurationEvent.class, this::configure);
		on(GetStateEventEvent.class, this::getState);
		on(IsChatInitialisedEvent.class, this::isChatInitialised);
		on(CancelEvent.class, this::cancel);
		on(ProvideActivationCodeAndUserIdEvent.class, this::provideActivationCode);
		on(ProvideSetPinEvent.class, this::provideSetPin);
		on(StartAddUserEvent.class, this::startAddUser);
		on(ProvideActivationCodeAndUserIdForAddUserEvent.class, this::provideActivationCodeForAddUser);
		on(ProvideSetPinForAddUserEvent.class, this::provideSetPinForAddUser);
		on(StartReactivationEvent.class, this::startReactivation);
		on(ProvideActivationCodeAndUserIdForReactivationEvent.class, this::provideActivationCodeForReactivation);
		on(ProvideSetPinForReactivationEvent.class, this::provideSetPinForReactivation);
		on(LoginEvent.class, this::login);
		on(StartChangePinEvent.class, this::startChangePin);
		on(ProvideSetNewPinEvent.class, this::provideSetNewPin);
		on(StartDeleteUserEvent.class, this::startDeleteUser);
		on(ProvideSetUserIdToDeleteEvent.class, this::provideSetUserIdToDelete);
		on(GetDataEntryEvent.class, this::getDataEntry);
		on(SetDataEntryEvent.class, this::setDataEntry);
		on(GetUserDataEntryEvent.class, this::getUserDataEntry);
		on(SetUserDataEntryEvent.class, this::setUserDataEntry);
		on(GetInformationEvent.class, this::getInformation);
		on(GetLoggedInUserEvent.class, this::getLoggedInUser);
		on(GetDeviceInformationEvent.class, this::getDeviceInformation);
		on(SetDeviceNameEvent.class, this::setDeviceName);
		on(SetPushTokenEvent.class, this::setPushToken);
		new AnonymousRequests(this);
		new AccountRequests(this);
		new SigningRequests(this);
		new ContactRequests(this);
		new ChatRequests(this);
		new TransactionRequests(this);
		new HttpRequests(this);
	}

	<E extends EventFrameworkEvent> void on(Class<E> type, RequestHandler<E> handler) {
		handlers.put(type, handler);
	}

	/** Work of a part of the core that begins afresh with the core (see {@link #start(Context, NativeInterface.EventReceiver)}). */
	void onStart(Runnable reset) {
		startHooks.add(reset);
	}

	/** The handler registered for the request type, for an area's class that answers it in some states only. */
	@SuppressWarnings("unchecked")
	<E extends EventFrameworkEvent> RequestHandler<E> handler(Class<E> type) {
		return (RequestHandler<E>) handlers.get(type);
	}

	// ---------------------------------------------------------------- NativeInterface.Core

	/** Begins afresh, as a new process does: the data file's users, nothing activated, nothing stored. */
	@Override
	public void start(Context context, NativeInterface.EventReceiver receiver) {
		running = this;
		onCoreThread(() -> {
			this.receiver = receiver;
			users.clear();
			activated.clear();
			dataEntries.clear();
			userDataEntries.clear();
			flow = Flow.NONE;
			pending = null;
			loggedIn = null;
			nextDeviceId = 1;
			serialNumber = UUID.randomUUID().toString();
			loadUsers();
			startHooks.forEach(Runnable::run);
		});
	}

	@Override
	public void postEvent(EventFrameworkEvent event) {
		if (isCoreThread()) {
			Reply reply = handle(event);
			// up to the answer now, the rest later
			int now = reply.answerAt + 1;
			deliver(reply, 0, now);
			if (now < reply.events.size()) {
				later(() -> deliver(reply, now, reply.events.size()));
			}
		} else {
			// as the native core does, a worker's request is answered on its own thread at once (a worker may wait
			// for it while holding a lock the main thread wants); the app gets the other events on the main thread
			Reply reply = handle(event);
			if (reply.answerAt >= 0) {
				reply.request.setResult(reply.events.get(reply.answerAt));
			}
			later(() -> {
				for (int i = 0; i < reply.events.size(); i++) {
					if (i != reply.answerAt) {
						receiver.onEvent(reply.events.get(i));
					}
				}
			});
		}
	}

	/** The started core, for the server's side of a run (a driver step or a test). */
	public static MasterControllerCore running() {
		return running;
	}

	/** Raises an event as the server's side does, on the core's thread. */
	public void raise(EventFrameworkEvent event) {
		onCoreThread(() -> receiver.onEvent(event));
	}

	/** The logged in user, or null. */
	User loggedInUser() {
		return loggedIn;
	}

	/** Adds a user the servers have created (not activated on this device), for an area that creates users. */
	User addUser(UserIdentifier identifier, String activationCode) {
		String key = key(identifier);
		User user = new User(key.substring(0, key.indexOf('/')), identifier.getUserId(), activationCode);
		users.put(key, user);
		return user;
	}

	/** Forgets the user: its account, its place on this device and its data entries. */
	void removeUser(User user) {
		users.remove(key(user.tenantId, user.userId));
		activated.remove(user);
		userDataEntries.remove(key(user.tenantId, user.userId));
		if (loggedIn == user) {
			loggedIn = null;
		}
	}

	private static boolean isCoreThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	static void later(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}

	static void onCoreThread(Runnable work) {
		if (isCoreThread()) {
			work.run();
		} else {
			later(work);
		}
	}

	@Override
	public StatusType resume() {
		return started ? StatusType.OK : StatusType.INVALID_STATE;
	}

	@Override
	public void suspend() {
		// no server connection to pause
	}

	/** Called only from the obfuscation helper, which nothing calls. */
	@Override
	public Object c() {
		return null;
	}

	/** Called only from the obfuscation helper, which nothing calls. */
	@Override
	public void a() {
	}

	@SuppressWarnings("unchecked")
	private synchronized Reply handle(EventFrameworkEvent event) {
		Reply reply = new Reply(event);
		RequestHandler<EventFrameworkEvent> handler = (RequestHandler<EventFrameworkEvent>) handlers.get(event.getClass());
		if (handler == null) {
			log(Severity.ERROR, "no handler for " + event.getClass().getName());
			reply.answer(new InvalidStateEvent());
		} else {
			handler.handle(event, reply);
		}
		return reply;
	}

	private void deliver(Reply reply, int from, int to) {
		for (int i = from; i < to; i++) {
			EventFrameworkEvent event = reply.events.get(i);
			if (i == reply.answerAt) {
				reply.request.setResult(event);
			} else {
				receiver.onEvent(event);
			}
		}
	}

	// ---------------------------------------------------------------- start, state, cancel

	private void start(StartEvent event, Reply reply) {
		ecoId = event.getEcoId();
		tokenIssuerServiceUrl = event.getTokenIssuerServiceUrl();
		messageRouterUrl = event.getMessageRouterUrl();
		addressBookServiceUrl = event.getAddressBookServiceUrl();
		presenceServiceUrl = event.getPresenceServiceUrl();
		started = true;
		reply.answer(new AcknowledgeEvent());
	}

	/** Restarts the session: the user is logged out and a flow in progress is dropped. */
	private void restart(RestartEvent event, Reply reply) {
		ecoId = event.getEcoId();
		tokenIssuerServiceUrl = event.getTokenIssuerServiceUrl();
		messageRouterUrl = event.getMessageRouterUrl();
		addressBookServiceUrl = event.getAddressBookServiceUrl();
		presenceServiceUrl = event.getPresenceServiceUrl();
		boolean wasLoggedIn = loggedIn != null;
		loggedIn = null;
		flow = Flow.NONE;
		pending = null;
		reply.answer(new RestartResultEvent());
		if (wasLoggedIn) {
			reply.raise(new ChatNotInitialisedEvent());
		}
	}

	/** Trace export settings: the stand-in exports no traces. */
	private void configure(ConfigurationEvent event, Reply reply) {
	}

	private void getState(GetStateEventEvent event, Reply reply) {
		reply.answer(stateEvent());
	}

	private void isChatInitialised(IsChatInitialisedEvent event, Reply reply) {
		reply.answer(loggedIn != null ? new ChatInitialisedEvent() : new ChatNotInitialisedEvent());
	}

	/** Leaves the flow in progress; before login the app is told the state it is back in. */
	private void cancel(CancelEvent event, Reply reply) {
		flow = Flow.NONE;
		pending = null;
		if (loggedIn == null) {
			reply.raise(stateEvent());
		}
	}

	private EventFrameworkEvent stateEvent() {
		switch (flow) {
			case ACTIVATION_SET_PIN:
				return new StartActivationSetPinEvent();
			case ADD_USER_CODE:
				return new StartAddUserUserIdAndCodeOnlyEvent();
			case ADD_USER_SET_PIN:
				return new StartAddUserSetPinEvent();
			case REACTIVATION_CODE:
				return new StartReactivationUserIdAndCodeOnlyEvent();
			case REACTIVATION_SET_PIN:
				return new StartReactivationSetPinEvent();
			default:
				if (loggedIn != null) {
					return new ChatInitialisedEvent();
				}
				if (activated.isEmpty()) {
					return new StartActivationUserIdAndCodeOnlyEvent();
				}
				List<UserIdentifier> identifiers = new ArrayList<>();
				for (User user : activated) {
					identifiers.add(user.identifier());
				}
				return new StartLoginEvent(identifiers);
		}
	}

	// ---------------------------------------------------------------- activation, add user, reactivation

	private void provideActivationCode(ProvideActivationCodeAndUserIdEvent event, Reply reply) {
		User user = find(event.getUserIdentifier());
		StatusType status = checkActivationCode(user, event.getActivationCode());
		if (status == null && user.activated) {
			status = StatusType.USER_ID_ALREADY_EXISTS;
		}
		if (status != null) {
			reply.answer(new ActivationResultEvent(status));
			return;
		}
		pending = user;
		flow = Flow.ACTIVATION_SET_PIN;
		reply.answer(new StartActivationSetPinEvent());
	}

	private void provideSetPin(ProvideSetPinEvent event, Reply reply) {
		if (flow != Flow.ACTIVATION_SET_PIN) {
			reply.answer(new ActivationResultEvent(StatusType.INVALID_STATE));
			return;
		}
		reply.raise(new BusyEvent());
		User user = activate(pending, event.getPin());
		reply.answer(new ActivationResultEvent(StatusType.OK));
		logIn(user, reply, false);
	}

	private void startAddUser(StartAddUserEvent event, Reply reply) {
		flow = Flow.ADD_USER_CODE;
		pending = null;
		reply.answer(new StartAddUserUserIdAndCodeOnlyEvent());
	}

	private void provideActivationCodeForAddUser(ProvideActivationCodeAndUserIdForAddUserEvent event, Reply reply) {
		User user = find(event.getUserIdentifier());
		StatusType status = checkActivationCode(user, event.getActivationCode());
		if (status == null && user.activated) {
			status = StatusType.USER_ID_ALREADY_EXISTS;
		}
		if (status != null) {
			reply.answer(new AddUserResultEvent(status));
			return;
		}
		pending = user;
		flow = Flow.ADD_USER_SET_PIN;
		reply.answer(new StartAddUserSetPinEvent());
	}

	private void provideSetPinForAddUser(ProvideSetPinForAddUserEvent event, Reply reply) {
		if (flow != Flow.ADD_USER_SET_PIN) {
			reply.answer(new AddUserResultEvent(StatusType.INVALID_STATE));
			return;
		}
		reply.raise(new BusyEvent());
		User user = activate(pending, event.getPin());
		reply.answer(new AddUserResultEvent(StatusType.OK));
		logIn(user, reply, false);
	}

	private void startReactivation(StartReactivationEvent event, Reply reply) {
		flow = Flow.REACTIVATION_CODE;
		pending = null;
		reply.answer(new StartReactivationUserIdAndCodeOnlyEvent());
	}

	/** Reactivation (forgotten PIN) is for a user activated on this device. */
	private void provideActivationCodeForReactivation(ProvideActivationCodeAndUserIdForReactivationEvent event, Reply reply) {
		User user = find(event.getUserIdentifier());
		StatusType status = checkActivationCode(user, event.getActivationCode());
		if (status == null && !user.activated) {
			status = StatusType.UNKNOWN_CERTIFICATE;
		}
		if (status != null) {
			reply.answer(new ReactivationResultEvent(status));
			return;
		}
		pending = user;
		flow = Flow.REACTIVATION_SET_PIN;
		reply.answer(new StartReactivationSetPinEvent());
	}

	private void provideSetPinForReactivation(ProvideSetPinForReactivationEvent event, Reply reply) {
		if (flow != Flow.REACTIVATION_SET_PIN) {
			reply.answer(new ReactivationResultEvent(StatusType.INVALID_STATE));
			return;
		}
		reply.raise(new BusyEvent());
		User user = activate(pending, event.getPin());
		reply.answer(new ReactivationResultEvent(StatusType.OK));
		logIn(user, reply, false);
	}

	/** Null when the data file has the user with this activation code, else the status to answer. */
	private static StatusType checkActivationCode(User user, String activationCode) {
		if (user == null || !user.activationCode.equals(activationCode)) {
			return StatusType.WRONG_CREDENTIALS;
		}
		return null;
	}

	/** Activates the user on this device with the PIN (again, on reactivation: new PIN, tries and locks reset). */
	private User activate(User user, String pin) {
		user.activated = true;
		user.pin = pin;
		user.triesLeft = PIN_TRIES;
		user.locks = 0;
		user.lockedUntil = 0;
		if (user.deviceId == null) {
			user.deviceId = String.valueOf(nextDeviceId++);
		}
		if (!activated.contains(user)) {
			activated.add(user);
		}
		return user;
	}

	/**
	 * Logs the user in: the login result (the request's answer, or raised after the answer given), then idle (the
	 * app's post-login housekeeping runs on it) and the chat being ready.
	 */
	private void logIn(User user, Reply reply, boolean loginResultIsAnswer) {
		loggedIn = user;
		flow = Flow.NONE;
		pending = null;
		LoginResultEvent result = new LoginResultEvent(StatusType.OK, user.identifier(), user.triesLeft, 0);
		if (loginResultIsAnswer) {
			reply.answer(result);
		} else {
			reply.raise(result);
		}
		reply.raise(new IdleEvent());
		reply.raise(new ChatInitialisedEvent());
	}

	// ---------------------------------------------------------------- login, change PIN

	private void login(LoginEvent event, Reply reply) {
		User user = find(event.getUserIdentifier());
		if (user == null || !user.activated) {
			reply.answer(new LoginResultEvent(StatusType.INVALID_USER_ID, event.getUserIdentifier(), 0, 0));
			return;
		}
		StatusType status = checkPin(user, event.getPin());
		if (status == StatusType.OK) {
			reply.raise(new BusyEvent());
			logIn(user, reply, true);
			return;
		}
		reply.answer(new LoginResultEvent(status, user.identifier(), user.triesLeft, lockSeconds(user)));
	}

	private void startChangePin(StartChangePinEvent event, Reply reply) {
		if (loggedIn == null) {
			reply.answer(new ChangePinResultEvent(StatusType.INVALID_STATE, 0));
			return;
		}
		reply.answer(new StartSetNewPinEvent());
	}

	private void provideSetNewPin(ProvideSetNewPinEvent event, Reply reply) {
		if (loggedIn == null) {
			reply.answer(new ChangePinResultEvent(StatusType.INVALID_STATE, 0));
			return;
		}
		StatusType status = checkPin(loggedIn, event.getPin());
		if (status == StatusType.OK) {
			loggedIn.pin = event.getNewPin();
		} else if (status == StatusType.WRONG_CREDENTIALS) {
			// the app reads a wrong current PIN in a PIN change as INVALID_PIN with the tries left
			status = StatusType.INVALID_PIN;
		}
		reply.answer(new ChangePinResultEvent(status, loggedIn.triesLeft));
	}

	/**
	 * Checks the PIN: a wrong one takes a try; the last try locks the user for a while (30 s, doubled on each further
	 * lock), after which one more try is allowed. While locked no PIN is checked.
	 */
	static StatusType checkPin(User user, String pin) {
		long now = System.currentTimeMillis();
		if (user.lockedUntil > now) {
			return StatusType.TEMPORARY_LOCKED;
		}
		if (user.pin != null && user.pin.equals(pin)) {
			user.triesLeft = PIN_TRIES;
			user.locks = 0;
			return StatusType.OK;
		}
		user.triesLeft--;
		if (user.triesLeft > 0) {
			return StatusType.WRONG_CREDENTIALS;
		}
		user.locks++;
		user.lockedUntil = now + 1000L * FIRST_LOCK_SECONDS * (1L << Math.min(user.locks - 1, 16));
		user.triesLeft = 1;
		return StatusType.TEMPORARY_LOCKED;
	}

	private static int lockSeconds(User user) {
		return (int) Math.max(0, (user.lockedUntil - System.currentTimeMillis() + 999) / 1000);
	}

	// ---------------------------------------------------------------- delete user

	/**
	 * The steps of the delete flow are raised, not answered: each reaches the app after it has handled the previous
	 * one (the app's state machine sends the next request from its handler of the previous step).
	 */
	private void startDeleteUser(StartDeleteUserEvent event, Reply reply) {
		reply.raise(new StartSetUserIdToDeleteEvent());
	}

	private void provideSetUserIdToDelete(ProvideSetUserIdToDeleteEvent event, Reply reply) {
		User user = find(event.getUserIdentifier());
		if (user == null || !user.activated) {
			reply.raise(new DeleteUserResultEvent(StatusType.INVALID_USER_ID));
			return;
		}
		user.activated = false;
		user.pin = null;
		user.deviceId = null;
		user.deviceName = "";
		user.pushToken = null;
		activated.remove(user);
		userDataEntries.remove(key(user.tenantId, user.userId));
		if (loggedIn == user) {
			loggedIn = null;
			reply.raise(new ChatNotInitialisedEvent());
		}
		reply.raise(new DeleteUserResultEvent(StatusType.OK));
	}

	// ---------------------------------------------------------------- data entries

	private void getDataEntry(GetDataEntryEvent event, Reply reply) {
		String value = dataEntries.get(event.getKey());
		reply.answer(value == null
				? new GetDataEntryResultEvent(DataModelRequestStatus.NOT_FOUND, null)
				: new GetDataEntryResultEvent(DataModelRequestStatus.SUCCESS, value));
	}

	private void setDataEntry(SetDataEntryEvent event, Reply reply) {
		dataEntries.put(event.getKey(), event.getValue());
		reply.answer(new SetDataEntryResultEvent(DataModelRequestStatus.SUCCESS));
	}

	private void getUserDataEntry(GetUserDataEntryEvent event, Reply reply) {
		if (event.getUserIdentifier() == null) {
			reply.answer(new GetUserDataEntryResultEvent(DataModelRequestStatus.FAILED, null));
			return;
		}
		Map<String, String> entries = userDataEntries.get(key(event.getUserIdentifier()));
		String value = entries == null ? null : entries.get(event.getKey());
		reply.answer(value == null
				? new GetUserDataEntryResultEvent(DataModelRequestStatus.NOT_FOUND, null)
				: new GetUserDataEntryResultEvent(DataModelRequestStatus.SUCCESS, value));
	}

	private void setUserDataEntry(SetUserDataEntryEvent event, Reply reply) {
		if (event.getUserIdentifier() == null) {
			reply.answer(new SetUserDataEntryResultEvent(DataModelRequestStatus.FAILED));
			return;
		}
		userDataEntries.computeIfAbsent(key(event.getUserIdentifier()), k -> new HashMap<>())
				.put(event.getKey(), event.getValue());
		reply.answer(new SetUserDataEntryResultEvent(DataModelRequestStatus.SUCCESS));
	}

	// ---------------------------------------------------------------- information, device

	private void getInformation(GetInformationEvent event, Reply reply) {
		reply.answer(new GetInformationResultEvent(loggedInIdentifier(), SDK_VERSION, serialNumber,
				tokenIssuerServiceUrl, messageRouterUrl, addressBookServiceUrl, presenceServiceUrl));
	}

	private void getLoggedInUser(GetLoggedInUserEvent event, Reply reply) {
		reply.answer(new GetLoggedInUserResultEvent(loggedInIdentifier()));
	}

	/** The device record of the given user (of the logged-in user without one); device id "0" when there is none. */
	private void getDeviceInformation(GetDeviceInformationEvent event, Reply reply) {
		User user = event.getUserIdentifier() == null ? loggedIn : find(event.getUserIdentifier());
		if (user == null || user.deviceId == null) {
			reply.answer(new GetDeviceInformationResultEvent("0", ""));
		} else {
			reply.answer(new GetDeviceInformationResultEvent(user.deviceId, user.deviceName));
		}
	}

	private void setDeviceName(SetDeviceNameEvent event, Reply reply) {
		if (loggedIn == null) {
			reply.answer(new SetDeviceNameResultEvent(StatusType.INVALID_STATE));
			return;
		}
		loggedIn.deviceName = event.getDeviceName();
		reply.answer(new SetDeviceNameResultEvent(StatusType.OK));
	}

	private void setPushToken(SetPushTokenEvent event, Reply reply) {
		if (loggedIn == null) {
			reply.answer(new SetPushTokenResultEvent(StatusType.INVALID_STATE));
			return;
		}
		loggedIn.pushToken = event.getToken();
		reply.answer(new SetPushTokenResultEvent(StatusType.OK));
	}

	// ---------------------------------------------------------------- users

	/** The logged-in user, or empty ids when nobody is logged in. */
	private UserIdentifier loggedInIdentifier() {
		return loggedIn != null ? loggedIn.identifier() : new UserIdentifier("", "");
	}

	User find(UserIdentifier identifier) {
		return identifier == null ? null : users.get(key(identifier));
	}

	/** An empty tenant id stands for the eco id the app started with (or the data file's first tenant). */
	private String key(UserIdentifier identifier) {
		String tenantId = identifier.getTenantId();
		if (tenantId == null || tenantId.isEmpty()) {
			tenantId = ecoId != null && !ecoId.isEmpty() ? ecoId : firstTenantId;
		}
		return key(tenantId, identifier.getUserId());
	}

	private static String key(String tenantId, String userId) {
		return tenantId + "/" + userId;
	}

	/**
	 * Reads users.json from the class path:
	 * {@code {"tenants": [{"tenantId": "...", "users": [{"userId": "...", "activationCode": "..."}]}]}}.
	 */
	private void loadUsers() {
		try (InputStream in = MasterControllerCore.class.getResourceAsStream("users.json")) {
			if (in == null) {
				log(Severity.ERROR, "users.json is not on the class path: no users");
				return;
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			firstTenantId = "";
			for (JsonElement tenantElement : root.getAsJsonArray("tenants")) {
				JsonObject tenant = tenantElement.getAsJsonObject();
				String tenantId = tenant.get("tenantId").getAsString();
				if (firstTenantId.isEmpty()) {
					firstTenantId = tenantId;
				}
				for (JsonElement userElement : tenant.getAsJsonArray("users")) {
					JsonObject user = userElement.getAsJsonObject();
					String userId = user.get("userId").getAsString();
					users.put(key(tenantId, userId), new User(tenantId, userId, user.get("activationCode").getAsString()));
				}
			}
		} catch (IOException e) {
			log(Severity.ERROR, "users.json cannot be read: " + e);
		}
	}

	static void log(Severity severity, String message) {
		NativeInterface.log(severity.ordinal(), TAG + ": " + message);
	}
}
