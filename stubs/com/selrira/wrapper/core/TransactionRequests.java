package com.selrira.wrapper.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.selrira.wrapper.events.ConfirmationType;
import com.selrira.wrapper.events.DisplayConfirmationEvent;
import com.selrira.wrapper.events.DisplayConfirmationRequestEvent;
import com.selrira.wrapper.events.DisplayConfirmationResultEvent;
import com.selrira.wrapper.events.GetStateEventEvent;
import com.selrira.wrapper.events.ProvidePinEvent;
import com.selrira.wrapper.events.ProvidePinResultEvent;
import com.selrira.wrapper.events.StartTransactionEvent;
import com.selrira.wrapper.events.StatusType;
import com.selrira.wrapper.events.TransactionEndEvent;
import com.selrira.wrapper.events.TransactionPinRequiredRequestEvent;
import com.selrira.wrapper.events.TriggerBannerEvent;
import com.selrira.wrapper.logger.Severity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the transaction part of the master controller's native core and of its transaction server, which are
 * not part of this project. Registered by {@link MasterControllerCore}.
 *
 * <p>The server's side raises a transaction for the logged-in user with {@link #incoming}: the core keeps it as the
 * user's pending transaction, tells the app (TriggerBannerEvent) and gives back the data of the push message the
 * server sends with it. The app confirms it:
 * <ul>
 * <li>GetStateEventEvent: while the logged-in user has a pending transaction, the state is the transaction's step
 * (TriggerBannerEvent before it is approved, TransactionPinRequiredRequestEvent after); otherwise the core's own
 * answer.</li>
 * <li>StartTransactionEvent: DisplayConfirmationRequestEvent with the text and the seconds left.</li>
 * <li>DisplayConfirmationEvent: OK asks for the PIN (TransactionPinRequiredRequestEvent with the seconds left);
 * CANCEL ends the transaction (TransactionEndEvent USER_CANCEL).</li>
 * <li>ProvidePinEvent: the PIN is checked as at login, against the user's PIN with the same tries and locks
 * (ProvidePinResultEvent with the tries left). A right PIN ends the transaction (TransactionEndEvent OK); a wrong one
 * leaves it waiting for the next try; when the tries run out the user is locked (tries left 0) and the transaction
 * is dropped. CANCEL, at any step (the app's discard), ends it (USER_CANCEL).</li>
 * </ul>
 * A transaction has a time limit: when it runs out the core ends it (TransactionEndEvent NEGATIVE). A request with no
 * pending transaction of the logged-in user ends with TransactionEndEvent INVALID_STATE.
 */
public final class TransactionRequests {

	private static TransactionRequests instance;

	private final MasterControllerCore core;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The pending transaction, touched on the core's thread only. */
	private Transaction pending;

	private static final class Transaction {
		final MasterControllerCore.User user;
		final String text;
		final long deadline;
		boolean approved;

		Transaction(MasterControllerCore.User user, String text, long deadline) {
			this.user = user;
			this.text = text;
			this.deadline = deadline;
		}

		int secondsLeft() {
			return (int) Math.max(0, (deadline - SystemClock.uptimeMillis() + 999) / 1000);
		}
	}

	TransactionRequests(MasterControllerCore core) {
		this.core = core;
		instance = this;
		MasterControllerCore.RequestHandler<GetStateEventEvent> state = core.handler(GetStateEventEvent.class);
		core.on(GetStateEventEvent.class, (event, reply) -> {
			Transaction transaction = current();
			if (transaction == null) {
				state.handle(event, reply);
			} else if (transaction.approved) {
				reply.answer(new TransactionPinRequiredRequestEvent(transaction.secondsLeft()));
			} else {
				reply.answer(new TriggerBannerEvent());
			}
		});
		core.on(StartTransactionEvent.class, this::startTransaction);
		core.on(DisplayConfirmationEvent.class, this::displayConfirmation);
		core.on(ProvidePinEvent.class, this::providePin);
	}

	/**
	 * The server's side: a transaction with this text for the logged-in user, to be confirmed within the given
	 * seconds; it replaces one still pending. Call on the core's thread (the main thread). Returns the data of the
	 * push message the server sends with it: the text under "message" and the user's device under "KS.deviceId".
	 */
	public static Map<String, String> incoming(String text, int seconds) {
		TransactionRequests requests = instance;
		MasterControllerCore.User user = requests.core.loggedInUser();
		if (user == null) {
			throw new IllegalStateException("a transaction is raised for the logged-in user: nobody is logged in");
		}
		requests.drop();
		Transaction transaction = new Transaction(user, text, SystemClock.uptimeMillis() + 1000L * seconds);
		requests.pending = transaction;
		requests.handler.postAtTime(() -> {
			if (requests.pending == transaction) {
				MasterControllerCore.log(Severity.INFO, "transaction timed out");
				requests.drop();
				requests.core.raise(new TransactionEndEvent(StatusType.NEGATIVE));
			}
		}, transaction, transaction.deadline);
		requests.core.raise(new TriggerBannerEvent());
		Map<String, String> push = new LinkedHashMap<>();
		push.put("message", text);
		push.put("KS.deviceId", user.deviceId);
		return push;
	}

	/** The pending transaction of the logged-in user, or null. */
	private Transaction current() {
		return pending != null && pending.user == core.loggedInUser() ? pending : null;
	}

	/** Drops the pending transaction and tells the app that it ended with this status. */
	private void end(StatusType status, MasterControllerCore.Reply reply) {
		drop();
		reply.raise(new TransactionEndEvent(status));
	}

	private void drop() {
		if (pending != null) {
			handler.removeCallbacksAndMessages(pending);
			pending = null;
		}
	}

	private void startTransaction(StartTransactionEvent event, MasterControllerCore.Reply reply) {
		Transaction transaction = current();
		if (transaction == null) {
			reply.answer(new TransactionEndEvent(StatusType.INVALID_STATE));
			return;
		}
		transaction.approved = false;
		reply.answer(new DisplayConfirmationRequestEvent(transaction.text, transaction.secondsLeft()));
	}

	private void displayConfirmation(DisplayConfirmationEvent event, MasterControllerCore.Reply reply) {
		Transaction transaction = current();
		reply.answer(new DisplayConfirmationResultEvent());
		if (transaction == null) {
			reply.raise(new TransactionEndEvent(StatusType.INVALID_STATE));
		} else if (event.getConfirmationType() == ConfirmationType.OK) {
			transaction.approved = true;
			reply.raise(new TransactionPinRequiredRequestEvent(transaction.secondsLeft()));
		} else {
			end(StatusType.USER_CANCEL, reply);
		}
	}

	private void providePin(ProvidePinEvent event, MasterControllerCore.Reply reply) {
		Transaction transaction = current();
		if (transaction == null) {
			reply.answer(new ProvidePinResultEvent(StatusType.INVALID_STATE, 0));
			reply.raise(new TransactionEndEvent(StatusType.INVALID_STATE));
			return;
		}
		MasterControllerCore.User user = transaction.user;
		if (event.getConfirmationType() != ConfirmationType.OK) {
			reply.answer(new ProvidePinResultEvent(StatusType.USER_CANCEL, user.triesLeft));
			end(StatusType.USER_CANCEL, reply);
			return;
		}
		if (!transaction.approved) {
			reply.answer(new ProvidePinResultEvent(StatusType.INVALID_STATE, user.triesLeft));
			return;
		}
		StatusType status = MasterControllerCore.checkPin(user, event.getPin());
		if (status == StatusType.OK) {
			reply.answer(new ProvidePinResultEvent(StatusType.OK, user.triesLeft));
			end(StatusType.OK, reply);
		} else if (status == StatusType.TEMPORARY_LOCKED) {
			reply.answer(new ProvidePinResultEvent(StatusType.TEMPORARY_LOCKED, 0));
			drop();
		} else {
			reply.answer(new ProvidePinResultEvent(status, user.triesLeft));
		}
	}
}
