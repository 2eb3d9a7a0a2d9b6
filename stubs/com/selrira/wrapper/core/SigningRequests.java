package com.selrira.wrapper.core;

import com.selrira.wrapper.events.InvalidStateEvent;
import com.selrira.wrapper.events.SignDataEvent;
import com.selrira.wrapper.events.SignDataResultEvent;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the signing part of the master controller's native core, which is not part of this project.
 * Registered by {@link MasterControllerCore}.
 *
 * <p>The core holds a key pair for each user (RSA 2048, made with java.security the first time the user signs, kept
 * for the life of the process). SignDataEvent: the data is signed with the logged-in user's private key
 * (SHA256withRSA); the answer is SignDataResultEvent with the signature and the data signed. Without a logged-in
 * user, or without data, the answer is InvalidStateEvent. A request posted on the main thread is answered before
 * the call returns (the PDF signing waits for the answer).
 */
public final class SigningRequests {

	static final String ALGORITHM = "SHA256withRSA";

	private static SigningRequests instance;

	/** key pairs by tenant id and user id */
	private final Map<String, KeyPair> keys = new HashMap<>();
	private final MasterControllerCore core;

	SigningRequests(MasterControllerCore core) {
		this.core = core;
		instance = this;
		core.on(SignDataEvent.class, this::signData);
	}

	private void signData(SignDataEvent event, MasterControllerCore.Reply reply) {
		MasterControllerCore.User user = core.loggedInUser();
		if (user == null || event.getData() == null) {
			reply.answer(new InvalidStateEvent());
			return;
		}
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(keyPair(user).getPrivate());
			signature.update(event.getData());
			reply.answer(new SignDataResultEvent(signature.sign(), event.getData()));
		} catch (GeneralSecurityException e) {
			reply.answer(new InvalidStateEvent());
		}
	}

	private KeyPair keyPair(MasterControllerCore.User user) throws GeneralSecurityException {
		String id = user.tenantId + "/" + user.userId;
		KeyPair pair = keys.get(id);
		if (pair == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			pair = generator.generateKeyPair();
			keys.put(id, pair);
		}
		return pair;
	}

	/** The public key of a user who has signed, or null: what the server's side checks signatures with. */
	public static PublicKey publicKey(String tenantId, String userId) {
		KeyPair pair = instance == null ? null : instance.keys.get(tenantId + "/" + userId);
		return pair == null ? null : pair.getPublic();
	}
}
