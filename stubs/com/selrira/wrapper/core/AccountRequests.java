package com.selrira.wrapper.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrira.wrapper.events.AcknowledgeEvent;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.GetUpdateInformationEvent;
import com.selrira.wrapper.events.LoginEvent;
import com.selrira.wrapper.events.LoginResultEvent;
import com.selrira.wrapper.events.OpenInfoUrlEvent;
import com.selrira.wrapper.events.OpenInfoUrlResultEvent;
import com.selrira.wrapper.events.StatusType;
import com.selrira.wrapper.events.UpdateEvent;
import com.selrira.wrapper.events.UpdateInformationEvent;
import com.selrira.wrapper.events.UpdateResultEvent;
import com.selrira.wrapper.events.UpdateStatus;
import com.selrira.wrapper.logger.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the master controller's native core (see {@link MasterControllerCore}): the app updates
 * the servers announce.
 *
 * <p>When the server side releases a new app version ({@link #releaseUpdate}), a login that succeeds is answered
 * with {@link StatusType#UPDATE_AVAILABLE} (the user may update later, until the running version expires); when the
 * release makes the running version unusable, the login is refused with {@link StatusType#UPDATE_NECESSARY} and
 * nobody is logged in. {@link GetUpdateInformationEvent} gives the status, the seconds left and the links of the
 * data file {@code account.json} next to this class; {@link UpdateEvent} is acknowledged and followed by
 * {@link UpdateResultEvent} OK (the download is the app store's part); {@link OpenInfoUrlEvent} is answered.
 */
public final class AccountRequests {

	private static AccountRequests current;

	private final MasterControllerCore core;
	private String updateUrl = "";
	private String infoUrl = "";
	private long expiresInSeconds;
	/** Null while the running version is the newest, else UPDATE_AVAILABLE or UPDATE_NECESSARY. */
	private StatusType update;

	AccountRequests(MasterControllerCore core) {
		this.core = core;
		MasterControllerCore.RequestHandler<LoginEvent> login = core.handler(LoginEvent.class);
		core.on(LoginEvent.class, (event, reply) -> login(login, event, reply));
		core.on(GetUpdateInformationEvent.class, this::getUpdateInformation);
		core.on(UpdateEvent.class, this::update);
		core.on(OpenInfoUrlEvent.class, (event, reply) -> reply.answer(new OpenInfoUrlResultEvent()));
		core.onStart(() -> {
			current = this;
			update = null;
			load();
		});
	}

	/** The server side releases a new app version; with {@code necessary} the running version can no longer log in. */
	public static void releaseUpdate(boolean necessary) {
		MasterControllerCore.onCoreThread(() -> current.update = necessary ? StatusType.UPDATE_NECESSARY : StatusType.UPDATE_AVAILABLE);
	}

	private void login(MasterControllerCore.RequestHandler<LoginEvent> login, LoginEvent event, MasterControllerCore.Reply reply) {
		if (update == StatusType.UPDATE_NECESSARY) {
			reply.answer(new LoginResultEvent(StatusType.UPDATE_NECESSARY, event.getUserIdentifier(), 0, 0));
			return;
		}
		login.handle(event, reply);
		if (update == StatusType.UPDATE_AVAILABLE && reply.answerAt >= 0) {
			EventFrameworkEvent answer = reply.events.get(reply.answerAt);
			if (answer instanceof LoginResultEvent && ((LoginResultEvent) answer).getStatus() == StatusType.OK) {
				LoginResultEvent ok = (LoginResultEvent) answer;
				reply.events.set(reply.answerAt, new LoginResultEvent(StatusType.UPDATE_AVAILABLE, ok.getUserIdentifier(),
						ok.getRetryCounter(), ok.getRetryDelay()));
			}
		}
	}

	private void getUpdateInformation(GetUpdateInformationEvent event, MasterControllerCore.Reply reply) {
		reply.answer(new UpdateInformationEvent(update == null ? StatusType.OK : update,
				update == StatusType.UPDATE_AVAILABLE ? expiresInSeconds : 0, updateUrl, infoUrl));
	}

	private void update(UpdateEvent event, MasterControllerCore.Reply reply) {
		reply.answer(new AcknowledgeEvent());
		reply.raise(new UpdateResultEvent(UpdateStatus.OK));
	}

	/** Reads account.json from the class path: {@code {"update": {"updateUrl", "infoUrl", "expiresInSeconds"}}}. */
	private void load() {
		try (InputStream in = AccountRequests.class.getResourceAsStream("account.json")) {
			if (in == null) {
				MasterControllerCore.log(Severity.ERROR, "account.json is not on the class path");
				return;
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject updates = root.getAsJsonObject("update");
			updateUrl = updates.get("updateUrl").getAsString();
			infoUrl = updates.get("infoUrl").getAsString();
			expiresInSeconds = updates.get("expiresInSeconds").getAsLong();
		} catch (IOException e) {
			MasterControllerCore.log(Severity.ERROR, "account.json cannot be read: " + e);
		}
	}
}
