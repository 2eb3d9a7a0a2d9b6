package com.selrira.wrapper.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrira.wrapper.events.CreateAnonymousUserEvent;
import com.selrira.wrapper.events.CreateAnonymousUserResultEvent;
import com.selrira.wrapper.events.ErrorType;
import com.selrira.wrapper.events.GetStateEventEvent;
import com.selrira.wrapper.events.RestartEvent;
import com.selrira.wrapper.events.UserIdentifier;
import com.selrira.wrapper.events.WarningEvent;
import com.selrira.wrapper.logger.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the master controller's native core (see {@link MasterControllerCore}): the sign-up of
 * anonymous users and the accounts the activation service gives out.
 *
 * <p>{@link CreateAnonymousUserEvent} creates an anonymous user of the tenant (an empty tenant id stands for the eco
 * id the app started with) with a new activation code and answers both; the app then activates it on this device and
 * logs it in as any user. The address book gives it the contacts that the data file {@code anonymous.json} next to this
 * class names for its tenant (the activation service); a tenant not named there, or a sign-up while the server
 * refuses sign-ups ({@link #setSignUpOpen}), is answered with {@link ErrorType#COULD_NOT_CREATE_ANONYMOUS_USER}. An
 * anonymous user lives for one session: a restart of the core forgets it; when it was logged in, the restart tells the
 * app the state of its onboarding (as {@link GetStateEventEvent} answers) instead of the chat's end.
 *
 * <p>The activation service's side: when the anonymous user sends it a name in its chat, it creates a user account of
 * the user's tenant named after it with a new activation code ({@link #enrol}) and sends both into the chat as its
 * activation action (the step of its process in {@code chat.json}, see {@link ChatRequests}).
 */
public final class AnonymousRequests {

	private static AnonymousRequests running;

	private final MasterControllerCore core;
	private final SecureRandom random = new SecureRandom();
	/** Per tenant of the data file, the contacts its anonymous users get. */
	private final Map<String, List<String>> tenantContacts = new HashMap<>();
	private final List<MasterControllerCore.User> anonymous = new ArrayList<>();
	private boolean signUpOpen;
	private int nextId;

	AnonymousRequests(MasterControllerCore core) {
		this.core = core;
		running = this;
		core.on(CreateAnonymousUserEvent.class, this::createAnonymousUser);
		MasterControllerCore.RequestHandler<RestartEvent> restart = core.handler(RestartEvent.class);
		MasterControllerCore.RequestHandler<GetStateEventEvent> getState = core.handler(GetStateEventEvent.class);
		core.on(RestartEvent.class, (event, reply) -> {
			boolean anonymousSession = anonymous.contains(core.loggedInUser());
			anonymous.forEach(core::removeUser);
			anonymous.clear();
			restart.handle(event, reply);
			if (anonymousSession) {
				// the anonymous session ends quietly (no chat lost): the app hears where its onboarding stands
				MasterControllerCore.Reply state = new MasterControllerCore.Reply(new GetStateEventEvent());
				getState.handle((GetStateEventEvent) state.request, state);
				reply.raise(state.events.get(state.answerAt));
			}
		});
		core.onStart(this::reset);
	}

	/** The sign-up part of the running core. */
	public static AnonymousRequests running() {
		return running;
	}

	// ---------------------------------------------------------------- the server's other side

	/** Whether the server takes new anonymous users. */
	public void setSignUpOpen(boolean open) {
		MasterControllerCore.onCoreThread(() -> signUpOpen = open);
	}

	/**
	 * The activation service creates the account for the name that the anonymous user ("tenantId/userId") sent in the
	 * message (its JSON): a user of the same tenant whose id is the name in lower case ("Frank Fischer":
	 * "frank.fischer"); gives the activation action's parameters, the user id and its new activation code.
	 */
	JsonObject enrol(String from, String messageJson) {
		String name = JsonParser.parseString(messageJson).getAsJsonObject().getAsJsonObject("messageContent")
				.get("messageText").getAsString();
		String userId = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim().replace(' ', '.');
		String tenantId = from.split("/", 2)[0];
		// a name already taken gets a number, as an account is never given out twice
		UserIdentifier identifier = new UserIdentifier(tenantId, userId);
		for (int n = 2; core.find(identifier) != null; n++) {
			identifier = new UserIdentifier(tenantId, userId + n);
		}
		String activationCode = newActivationCode();
		core.addUser(identifier, activationCode);
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", identifier.getUserId());
		parameter.addProperty("activationCode", activationCode);
		return parameter;
	}

	// ---------------------------------------------------------------- requests

	private void createAnonymousUser(CreateAnonymousUserEvent event, MasterControllerCore.Reply reply) {
		if (!signUpOpen) {
			reply.answer(new WarningEvent(ErrorType.COULD_NOT_CREATE_ANONYMOUS_USER, "sign-up is closed", 0));
			return;
		}
		String userId = "anonymous-" + nextId++;
		String activationCode = newActivationCode();
		MasterControllerCore.User user = core.addUser(new UserIdentifier(event.getTenantId(), userId), activationCode);
		List<String> contacts = tenantContacts.get(user.tenantId);
		if (contacts == null) {
			core.removeUser(user);
			reply.answer(new WarningEvent(ErrorType.COULD_NOT_CREATE_ANONYMOUS_USER, "no anonymous users in tenant " + user.tenantId, 0));
			return;
		}
		anonymous.add(user);
		for (String contact : contacts) {
			ContactRequests.running().addContact(user.tenantId + "/" + userId, contact);
		}
		reply.answer(new CreateAnonymousUserResultEvent(userId, activationCode));
	}

	private String newActivationCode() {
		return String.format("%08d", random.nextInt(100_000_000));
	}

	// ---------------------------------------------------------------- data file

	/** Begins afresh: sign-up open, no anonymous users, the tenants of anonymous.json. */
	private void reset() {
		signUpOpen = true;
		anonymous.clear();
		tenantContacts.clear();
		nextId = 1;
		try (InputStream in = AnonymousRequests.class.getResourceAsStream("anonymous.json")) {
			if (in == null) {
				MasterControllerCore.log(Severity.ERROR, "anonymous.json is not on the class path: no sign-up");
				return;
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement element : root.getAsJsonArray("tenants")) {
				JsonObject tenant = element.getAsJsonObject();
				List<String> contacts = new ArrayList<>();
				for (JsonElement contact : tenant.getAsJsonArray("contacts")) {
					contacts.add(contact.getAsString());
				}
				tenantContacts.put(tenant.get("tenantId").getAsString(), contacts);
			}
		} catch (IOException e) {
			MasterControllerCore.log(Severity.ERROR, "anonymous.json cannot be read: " + e);
		}
	}
}
