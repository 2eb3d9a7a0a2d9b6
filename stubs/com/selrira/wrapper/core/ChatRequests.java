package com.selrira.wrapper.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrira.wrapper.events.AcknowledgeEvent;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.ContactIdentifier;
import com.selrira.wrapper.events.ConversationMetaDataUpdateEvent;
import com.selrira.wrapper.events.ErrorType;
import com.selrira.wrapper.events.GetConversationEvent;
import com.selrira.wrapper.events.GetConversationResultEvent;
import com.selrira.wrapper.events.GetMediaEvent;
import com.selrira.wrapper.events.GetMediaResultEvent;
import com.selrira.wrapper.events.GetMessagesForThreadEvent;
import com.selrira.wrapper.events.GetMessagesForThreadResultEvent;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageReadEvent;
import com.selrira.wrapper.events.MessageReadResultEvent;
import com.selrira.wrapper.events.MessageStatus;
import com.selrira.wrapper.events.MessageStatusUpdateEvent;
import com.selrira.wrapper.events.NewMessageEvent;
import com.selrira.wrapper.events.RegisterForConversationEvent;
import com.selrira.wrapper.events.Response;
import com.selrira.wrapper.events.ResponseReadEvent;
import com.selrira.wrapper.events.ResponseReadResultEvent;
import com.selrira.wrapper.events.SendMessageEvent;
import com.selrira.wrapper.events.SendMessageResultEvent;
import com.selrira.wrapper.events.SendResponseEvent;
import com.selrira.wrapper.events.SendResponseResultEvent;
import com.selrira.wrapper.events.UploadMediaEvent;
import com.selrira.wrapper.events.UploadMediaResultEvent;
import com.selrira.wrapper.events.WarningEvent;
import com.selrira.wrapper.logger.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the master controller's native core (see {@link MasterControllerCore}): the message
 * router's side of the chat.
 *
 * <p>Messages are kept per conversation (and, for service processes, per thread of a conversation) for all users of
 * the data file, so a message one user sends is in the inbox of the other members when they log in on this device.
 * Each user sees a message as sent (outbox) or received (inbox); the sender sees it {@link MessageStatus#SENT} until
 * every other member has read it ({@link MessageStatus#READ}). Responses to requests (choice, text entry, signature)
 * are kept with the request. Media are kept by id, encrypted with AES-GCM under a key made per upload: the answer's
 * media security JSON carries the key ("secrets") and the SHA-256 of the stored bytes ("signature"), and a download
 * must give both back; only the uploader and the members it named may download.
 *
 * <p>The data file {@code chat.json} next to this class holds the conversations at the start: their members (as
 * "tenantId/userId"), earlier messages ("text", or a message "json", or an "attachment" with text content), and for a
 * service its process ("script": the messages the service sends, one after each message or response of the user in
 * a thread, the first after the thread's init request).
 *
 * <p>The server's other side, for a driver step or a test: {@link #running()} gives the running instance, whose
 * {@link #receiveText} and {@link #receive} deliver a message of another member (raised to the app as
 * {@link NewMessageEvent} when the logged-in user is a member), and {@link #setReachable} cuts the message router off
 * (sending then fails with {@link ErrorType#COULD_NOT_SEND_MESSAGE}).
 */
public final class ChatRequests {

	private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private static ChatRequests running;

	/** One message as the router keeps it. */
	private static final class Stored {
		final String conversationId;
		String messageId;
		final String threadId;
		final String json;
		final String from;
		final long time;
		/** Members who have read it (the sender always has). */
		final Set<String> readBy = new HashSet<>();
		final List<Response> responses = new ArrayList<>();

		Stored(String conversationId, String messageId, String threadId, String json, String from, long time) {
			this.conversationId = conversationId;
			this.messageId = messageId;
			this.threadId = threadId;
			this.json = json;
			this.from = from;
			this.time = time;
			readBy.add(from);
		}
	}

	private static final class Conversation {
		final String conversationId;
		final List<String> members = new ArrayList<>();
		final List<Stored> messages = new ArrayList<>();
		/** The service's process: the messages it sends, in order. */
		final List<String> script = new ArrayList<>();
		/** Per thread, the next step of the script. */
		final Map<String, Integer> nextStep = new HashMap<>();
		/** Per thread, the member who began it with the service (others do not see it). */
		final Map<String, String> threadOwner = new HashMap<>();
		String service;

		Conversation(String conversationId) {
			this.conversationId = conversationId;
		}
	}

	private static final class Media {
		final byte[] encrypted;
		final String securityJson;
		final Set<String> permitted = new HashSet<>();

		Media(byte[] encrypted, String securityJson) {
			this.encrypted = encrypted;
			this.securityJson = securityJson;
		}
	}

	private final MasterControllerCore core;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Conversation> conversations = new LinkedHashMap<>();
	private final Map<String, Stored> byId = new HashMap<>();
	private final Map<String, Media> media = new HashMap<>();
	private boolean reachable = true;
	private int nextId;

	ChatRequests(MasterControllerCore core) {
		this.core = core;
		running = this;
		core.on(RegisterForConversationEvent.class, this::register);
		core.on(GetConversationEvent.class, this::getConversation);
		core.on(GetMessagesForThreadEvent.class, this::getMessagesForThread);
		core.on(SendMessageEvent.class, this::sendMessage);
		core.on(MessageReadEvent.class, this::messageRead);
		core.on(SendResponseEvent.class, this::sendResponse);
		core.on(ResponseReadEvent.class, this::responseRead);
		core.on(UploadMediaEvent.class, this::uploadMedia);
		core.on(GetMediaEvent.class, this::getMedia);
		core.onStart(this::reset);
	}

	/** The chat of the running core. */
	public static ChatRequests running() {
		return running;
	}

	/** Begins afresh with the conversations of the data file. */
	private void reset() {
		conversations.clear();
		byId.clear();
		media.clear();
		reachable = true;
		nextId = 1;
		load();
	}

	// ---------------------------------------------------------------- the server's other side

	/** Whether the message router can be reached; while not, sending and uploading fail. */
	public void setReachable(boolean reachable) {
		MasterControllerCore.onCoreThread(() -> this.reachable = reachable);
	}

	/** A member ("tenantId/userId") sends a text message to the conversation; gives the message's id. */
	public String receiveText(String conversationId, String from, String text) {
		return receive(conversationId, from, "", textJson("chatMessage", "", text));
	}

	/**
	 * A member ("tenantId/userId") sends a message (its JSON as the app reads it) to the conversation, in the thread
	 * (empty for none); the logged-in user gets it at once when a member. Gives the message's id.
	 */
	public String receive(String conversationId, String from, String threadId, String messageJson) {
		Conversation conversation = conversations.computeIfAbsent(conversationId, Conversation::new);
		if (!conversation.members.contains(from)) {
			conversation.members.add(from);
		}
		Stored message = store(conversation, threadId, messageJson, from, System.currentTimeMillis());
		MasterControllerCore.onCoreThread(() -> deliver(message));
		return message.messageId;
	}

	private void deliver(Stored message) {
		String viewer = viewer();
		Conversation conversation = conversations.get(message.conversationId);
		if (viewer == null || viewer.equals(message.from) || !conversation.members.contains(viewer)
				|| !seesThread(conversation, message.threadId, viewer)) {
			return;
		}
		core.raise(new NewMessageEvent(seenBy(message, viewer)));
		core.raise(new ConversationMetaDataUpdateEvent(message.conversationId, message.threadId));
	}

	// ---------------------------------------------------------------- requests

	private void register(RegisterForConversationEvent event, MasterControllerCore.Reply reply) {
		reply.answer(new AcknowledgeEvent());
	}

	/**
	 * Up to messageCount messages outside threads, oldest first: the newest ones without a message id, else those up
	 * to (OLDER) or from (NEWER) the given message, that message included.
	 */
	private void getConversation(GetConversationEvent event, MasterControllerCore.Reply reply) {
		String viewer = viewer();
		Conversation conversation = conversations.get(event.getConversationId());
		if (viewer == null || conversation == null || !conversation.members.contains(viewer)) {
			reply.answer(new WarningEvent(ErrorType.SCP_ERROR_CONVERSATION_ID_NOT_FOUND,
					"no conversation " + event.getConversationId(), 0));
			return;
		}
		List<Stored> messages = new ArrayList<>();
		for (Stored message : conversation.messages) {
			if (message.threadId.isEmpty()) {
				messages.add(message);
			}
		}
		int count = Math.max(0, event.getMessageCount());
		int from;
		int to;
		int at = indexOf(messages, event.getMessageId());
		if (event.getMessageId() == null || event.getMessageId().isEmpty() || at < 0) {
			to = messages.size();
			from = Math.max(0, to - count);
		} else if (event.getDateType() == com.selrira.wrapper.events.DateType.NEWER) {
			from = at;
			to = Math.min(messages.size(), at + count);
		} else {
			to = at + 1;
			from = Math.max(0, to - count);
		}
		reply.answer(new GetConversationResultEvent(seenBy(messages.subList(from, to), viewer)));
	}

	/** All messages of the thread, oldest first. */
	private void getMessagesForThread(GetMessagesForThreadEvent event, MasterControllerCore.Reply reply) {
		String viewer = viewer();
		List<Stored> messages = new ArrayList<>();
		for (Conversation conversation : conversations.values()) {
			if (viewer == null || !conversation.members.contains(viewer)) {
				continue;
			}
			for (Stored message : conversation.messages) {
				if (message.threadId.equals(event.getThreadId()) && seesThread(conversation, message.threadId, viewer)) {
					messages.add(message);
				}
			}
		}
		reply.answer(new GetMessagesForThreadResultEvent(seenBy(messages, viewer)));
	}

	/**
	 * Takes the message of the logged-in user: its id as the answer, then its status sent. A conversation not known
	 * yet begins with it. A service answers with the next step of its process.
	 */
	private void sendMessage(SendMessageEvent event, MasterControllerCore.Reply reply) {
		String viewer = viewer();
		Message sent = event.getMessage();
		if (viewer == null || !reachable || sent == null || sent.getConversationId() == null || sent.getConversationId().isEmpty()) {
			reply.answer(new WarningEvent(ErrorType.COULD_NOT_SEND_MESSAGE,
					reachable ? "the message cannot be sent" : "the message router cannot be reached", 0));
			return;
		}
		Conversation conversation = conversations.computeIfAbsent(sent.getConversationId(), Conversation::new);
		if (!conversation.members.contains(viewer)) {
			conversation.members.add(viewer);
		}
		String threadId = threadOf(sent);
		if (!threadId.isEmpty()) {
			conversation.threadOwner.putIfAbsent(threadId, viewer);
		}
		Stored message = store(conversation, threadId, sent.getMessageJson(), viewer, System.currentTimeMillis());
		reply.answer(new SendMessageResultEvent(message.messageId));
		reply.raise(new MessageStatusUpdateEvent(message.messageId, MessageStatus.SENT));
		reply.raise(new ConversationMetaDataUpdateEvent(conversation.conversationId, threadId));
		serviceAnswers(conversation, message, reply);
	}

	/** The logged-in user has read the message; once all members have, the sender sees it read. */
	private void messageRead(MessageReadEvent event, MasterControllerCore.Reply reply) {
		String viewer = viewer();
		Stored message = byId.get(event.getMessageId());
		if (viewer == null || message == null) {
			reply.answer(new WarningEvent(ErrorType.SCP_PARAMETER_ERROR, "no message " + event.getMessageId(), 0));
			return;
		}
		message.readBy.add(viewer);
		reply.answer(new MessageReadResultEvent());
	}

	/** Keeps the response with its request; a service goes on with its process. */
	private void sendResponse(SendResponseEvent event, MasterControllerCore.Reply reply) {
		String viewer = viewer();
		Response sent = event.getResponse();
		Stored request = sent == null ? null : byId.get(sent.getMessageIdOfRequest());
		if (viewer == null || !reachable || request == null) {
			reply.answer(new WarningEvent(ErrorType.COULD_NOT_SEND_MESSAGE,
					reachable ? "no request for the response" : "the message router cannot be reached", 0));
			return;
		}
		String responseId = "response-" + nextId++;
		String[] user = viewer.split("/", 2);
		request.responses.add(new Response(request.conversationId, request.messageId, responseId, sent.getResponseJson(),
				user[0], user[1], format(System.currentTimeMillis()), request.threadId, sent.getExtraData()));
		reply.answer(new SendResponseResultEvent(responseId));
		serviceAnswers(conversations.get(request.conversationId), request, reply);
	}

	private void responseRead(ResponseReadEvent event, MasterControllerCore.Reply reply) {
		for (Stored message : byId.values()) {
			for (Response response : message.responses) {
				if (response.getResponseId().equals(event.getResponseId())) {
					reply.answer(new ResponseReadResultEvent());
					return;
				}
			}
		}
		reply.answer(new WarningEvent(ErrorType.SCP_PARAMETER_ERROR, "no response " + event.getResponseId(), 0));
	}

	/** Stores the data encrypted under a new key; the uploader and the given contacts may download it. */
	private void uploadMedia(UploadMediaEvent event, MasterControllerCore.Reply reply) {
		String viewer = viewer();
		if (viewer == null || !reachable || event.getData() == null || event.getData().length == 0) {
			reply.answer(new WarningEvent(ErrorType.COULD_NOT_UPLOAD_MEDIA, "the media cannot be uploaded", 0));
			return;
		}
		String mediaId = "media-" + nextId++;
		Media stored = storeMedia(mediaId, event.getData());
		stored.permitted.add(viewer);
		if (event.getPermissionTo() != null) {
			for (Object contact : event.getPermissionTo()) {
				if (contact instanceof ContactIdentifier) {
					ContactIdentifier identifier = (ContactIdentifier) contact;
					stored.permitted.add(identifier.getEcoId() + "/" + identifier.getUserId());
				}
			}
		}
		reply.answer(new UploadMediaResultEvent(mediaId, stored.securityJson));
	}

	/** The media's data, for a user permitted who gives its key and signature back. */
	private void getMedia(GetMediaEvent event, MasterControllerCore.Reply reply) {
		String viewer = viewer();
		Media stored = media.get(event.getMediaId());
		byte[] data = null;
		if (viewer != null && stored != null && stored.permitted.contains(viewer)) {
			data = decrypt(stored, event.getMediaSecurityJson());
		}
		if (data == null) {
			reply.answer(new WarningEvent(ErrorType.COULD_NOT_DOWNLOAD_MEDIA, "the media cannot be downloaded", 0));
			return;
		}
		reply.answer(new GetMediaResultEvent(data));
	}

	// ---------------------------------------------------------------- services

	/**
	 * A service reads what it gets at once and sends the next step of its process in the thread (the first after the
	 * init request); outside a thread and after the last step it sends nothing. An activation action's parameters are
	 * the account that the sign-up server creates for the text the user sent (see {@link AnonymousRequests#enrol}).
	 */
	private void serviceAnswers(Conversation conversation, Stored received, MasterControllerCore.Reply reply) {
		if (conversation == null || conversation.service == null || received.threadId.isEmpty()) {
			return;
		}
		if (received.readBy.add(conversation.service) && received.from.equals(viewer())) {
			reply.raise(new MessageStatusUpdateEvent(received.messageId, MessageStatus.READ));
		}
		int step = conversation.nextStep.getOrDefault(received.threadId, 0);
		if (step >= conversation.script.size()) {
			return;
		}
		conversation.nextStep.put(received.threadId, step + 1);
		JsonObject json = JsonParser.parseString(conversation.script.get(step)).getAsJsonObject();
		json.addProperty("processId", received.threadId);
		JsonObject content = json.getAsJsonObject("messageContent");
		if (content.has("actionType") && content.get("actionType").getAsString().equals("activation")) {
			content.add("actionParameter", AnonymousRequests.running().enrol(received.from, received.json));
		}
		Stored answer = store(conversation, received.threadId, json.toString(), conversation.service,
				System.currentTimeMillis());
		reply.raise(new NewMessageEvent(seenBy(answer, viewer())));
		reply.raise(new ConversationMetaDataUpdateEvent(conversation.conversationId, received.threadId));
	}

	// ---------------------------------------------------------------- for the other parts of the core

	/** The newest message of the conversation (of the thread, when given) as the logged-in user sees it, or null. */
	Message lastMessage(String conversationId, String threadId) {
		Conversation conversation = conversations.get(conversationId);
		String viewer = viewer();
		if (conversation == null || viewer == null) {
			return null;
		}
		for (int i = conversation.messages.size() - 1; i >= 0; i--) {
			Stored message = conversation.messages.get(i);
			if ((threadId == null || message.threadId.equals(threadId)) && seesThread(conversation, message.threadId, viewer)) {
				return seenBy(message, viewer);
			}
		}
		return null;
	}

	/** How many messages of the conversation (of the thread, when given) the logged-in user has not read. */
	int unreadMessages(String conversationId, String threadId) {
		Conversation conversation = conversations.get(conversationId);
		String viewer = viewer();
		int unread = 0;
		if (conversation != null && viewer != null) {
			for (Stored message : conversation.messages) {
				if ((threadId == null || message.threadId.equals(threadId)) && seesThread(conversation, message.threadId, viewer)
						&& !message.readBy.contains(viewer)) {
					unread++;
				}
			}
		}
		return unread;
	}

	/** The threads of the conversation that the logged-in user sees, oldest first. */
	List<String> threads(String conversationId) {
		List<String> threads = new ArrayList<>();
		Conversation conversation = conversations.get(conversationId);
		String viewer = viewer();
		if (conversation != null && viewer != null) {
			for (Stored message : conversation.messages) {
				if (!message.threadId.isEmpty() && !threads.contains(message.threadId)
						&& seesThread(conversation, message.threadId, viewer)) {
					threads.add(message.threadId);
				}
			}
		}
		return threads;
	}

	// ---------------------------------------------------------------- store

	/** Stores the message, later than the conversation's last (the time shown has milliseconds). */
	private Stored store(Conversation conversation, String threadId, String json, String from, long time) {
		if (!conversation.messages.isEmpty()) {
			time = Math.max(time, conversation.messages.get(conversation.messages.size() - 1).time + 1);
		}
		Stored message = new Stored(conversation.conversationId, "message-" + nextId++, threadId, json, from, time);
		conversation.messages.add(message);
		byId.put(message.messageId, message);
		return message;
	}

	/** The message's thread: its own, or the process named in its JSON (an init request names it there only). */
	private static String threadOf(Message message) {
		if (message.getThreadId() != null && !message.getThreadId().isEmpty()) {
			return message.getThreadId();
		}
		try {
			JsonObject json = JsonParser.parseString(message.getMessageJson()).getAsJsonObject();
			return json.has("processId") && !json.get("processId").isJsonNull() ? json.get("processId").getAsString() : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Outside threads all members see a message; a thread only its owner (all members while it has none). */
	private static boolean seesThread(Conversation conversation, String threadId, String viewer) {
		String owner = conversation.threadOwner.get(threadId);
		return threadId.isEmpty() || owner == null || owner.equals(viewer);
	}

	private static int indexOf(List<Stored> messages, String messageId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).messageId.equals(messageId)) {
				return i;
			}
		}
		return -1;
	}

	private List<Message> seenBy(List<Stored> messages, String viewer) {
		List<Message> seen = new ArrayList<>();
		for (Stored message : messages) {
			seen.add(seenBy(message, viewer));
		}
		return seen;
	}

	/** The message as the user sees it: sent by the user (and read by all others, or not) or received. */
	private Message seenBy(Stored message, String viewer) {
		BoxInfo box = message.from.equals(viewer) ? BoxInfo.OUTBOX : BoxInfo.INBOX;
		MessageStatus status;
		if (box == BoxInfo.OUTBOX) {
			status = message.readBy.containsAll(conversations.get(message.conversationId).members)
					? MessageStatus.READ : MessageStatus.SENT;
		} else {
			status = message.readBy.contains(viewer) ? MessageStatus.READ : MessageStatus.RECEIVED;
		}
		String[] from = message.from.split("/", 2);
		return new Message(message.conversationId, message.messageId, message.json, from[0], from[1], format(message.time),
				box, status, new ArrayList<>(message.responses), message.threadId, "");
	}

	private String viewer() {
		MasterControllerCore.User user = core.loggedInUser();
		return user == null ? null : user.tenantId + "/" + user.userId;
	}

	private static String format(long time) {
		return new SimpleDateFormat(DATE_PATTERN).format(new Date(time));
	}

	private static String textJson(String messageType, String threadId, String text) {
		JsonObject json = new JsonObject();
		json.addProperty("processId", threadId);
		json.addProperty("version", 3);
		json.addProperty("messageType", messageType);
		JsonObject content = new JsonObject();
		content.addProperty("messageText", text);
		json.add("messageContent", content);
		return json.toString();
	}

	// ---------------------------------------------------------------- media

	private Media storeMedia(String mediaId, byte[] data) {
		try {
			byte[] key = new byte[16];
			byte[] iv = new byte[12];
			random.nextBytes(key);
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
			byte[] encrypted = cipher.doFinal(data);
			JsonObject secrets = new JsonObject();
			secrets.addProperty("key", Base64.getEncoder().encodeToString(key));
			secrets.addProperty("iv", Base64.getEncoder().encodeToString(iv));
			JsonObject security = new JsonObject();
			security.add("secrets", secrets);
			security.addProperty("signature", Base64.getEncoder().encodeToString(sha256(encrypted)));
			Media stored = new Media(encrypted, security.toString());
			media.put(mediaId, stored);
			return stored;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The plain data, or null when the security JSON does not fit the stored media. */
	private static byte[] decrypt(Media stored, String securityJson) {
		try {
			JsonObject security = JsonParser.parseString(securityJson).getAsJsonObject();
			byte[] signature = Base64.getDecoder().decode(security.get("signature").getAsString());
			if (!MessageDigest.isEqual(signature, sha256(stored.encrypted))) {
				return null;
			}
			JsonObject secrets = security.getAsJsonObject("secrets");
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(secrets.get("key").getAsString()), "AES"),
					new GCMParameterSpec(128, Base64.getDecoder().decode(secrets.get("iv").getAsString())));
			return cipher.doFinal(stored.encrypted);
		} catch (RuntimeException | GeneralSecurityException e) {
			return null;
		}
	}

	private static byte[] sha256(byte[] data) throws GeneralSecurityException {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	// ---------------------------------------------------------------- data file

	/**
	 * Reads chat.json from the class path: {@code {"conversations": [{"conversationId": "...", "members":
	 * ["tenant/user", ...], "service": "tenant/user", "script": [{message json}, ...], "messages": [{"from":
	 * "tenant/user", "minutesAgo": 5, "unread": true, "text": "..." | "json": {...} | "attachment": {"fileName": "...",
	 * "contentType": "...", "text": "..."} (with "json": fields over the attachment message's)}]}]}}. Members who have read a message: all unless it is "unread".
	 */
	private void load() {
		try (InputStream in = ChatRequests.class.getResourceAsStream("chat.json")) {
			if (in == null) {
				MasterControllerCore.log(Severity.ERROR, "chat.json is not on the class path: no conversations");
				return;
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			long now = System.currentTimeMillis();
			for (JsonElement element : root.getAsJsonArray("conversations")) {
				JsonObject data = element.getAsJsonObject();
				Conversation conversation = new Conversation(data.get("conversationId").getAsString());
				for (JsonElement member : data.getAsJsonArray("members")) {
					conversation.members.add(member.getAsString());
				}
				if (data.has("service")) {
					conversation.service = data.get("service").getAsString();
					for (JsonElement step : data.getAsJsonArray("script")) {
						conversation.script.add(step.toString());
					}
				}
				conversations.put(conversation.conversationId, conversation);
				if (!data.has("messages")) {
					continue;
				}
				for (JsonElement messageElement : data.getAsJsonArray("messages")) {
					JsonObject message = messageElement.getAsJsonObject();
					String from = message.get("from").getAsString();
					long time = now - 60_000L * message.get("minutesAgo").getAsLong();
					String json;
					if (message.has("attachment")) {
						json = attachmentJson(message.getAsJsonObject("attachment"), conversation, from,
								message.has("json") ? message.getAsJsonObject("json") : new JsonObject());
					} else if (message.has("json")) {
						json = message.get("json").toString();
					} else {
						json = textJson("chatMessage", "", message.get("text").getAsString());
					}
					Stored stored = store(conversation, "", json, from, time);
					if (!message.has("unread") || !message.get("unread").getAsBoolean()) {
						stored.readBy.addAll(conversation.members);
					}
				}
			}
		} catch (IOException e) {
			MasterControllerCore.log(Severity.ERROR, "chat.json cannot be read: " + e);
		}
	}

	/**
	 * An attachment message of the data file: its text content uploaded by the sender for the members; the fields of
	 * "json" (a signature request's type, initiator and fields) are set over the attachment message's.
	 */
	private String attachmentJson(JsonObject attachment, Conversation conversation, String from, JsonObject fields) {
		byte[] data = attachment.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
		String mediaId = "media-" + nextId++;
		Media stored = storeMedia(mediaId, data);
		stored.permitted.addAll(conversation.members);
		JsonObject json = JsonParser.parseString(textJson("attachmentMessage", "", "")).getAsJsonObject();
		JsonObject content = new JsonObject();
		content.addProperty("contentType", attachment.get("contentType").getAsString());
		content.addProperty("fileName", attachment.get("fileName").getAsString());
		content.addProperty("fileSize", data.length);
		content.addProperty("mediaId", mediaId);
		content.add("mediaSecurity", JsonParser.parseString(stored.securityJson));
		json.add("mediaContent", content);
		for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
			json.add(field.getKey(), field.getValue());
		}
		return json.toString();
	}
}
