package com.selrira.wrapper.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.ContactAffiliationsAddEvent;
import com.selrira.wrapper.events.ContactAffiliationsRemoveEvent;
import com.selrira.wrapper.events.ContactData;
import com.selrira.wrapper.events.ContactMetaData;
import com.selrira.wrapper.events.ContactMetaDataUpdateEvent;
import com.selrira.wrapper.events.ConversationMetaData;
import com.selrira.wrapper.events.ConversationType;
import com.selrira.wrapper.events.GetContactByIdEvent;
import com.selrira.wrapper.events.GetContactByIdResultEvent;
import com.selrira.wrapper.events.GetContactDetailsEvent;
import com.selrira.wrapper.events.GetContactDetailsResultEvent;
import com.selrira.wrapper.events.GetContactListEvent;
import com.selrira.wrapper.events.GetContactListFilteredEvent;
import com.selrira.wrapper.events.GetContactListFilteredResultEvent;
import com.selrira.wrapper.events.GetContactListResultEvent;
import com.selrira.wrapper.events.GetConversationListEntryEvent;
import com.selrira.wrapper.events.GetConversationListEntryResultEvent;
import com.selrira.wrapper.events.GetConversationListEvent;
import com.selrira.wrapper.events.GetConversationListResultEvent;
import com.selrira.wrapper.events.GetServiceAttributesEvent;
import com.selrira.wrapper.events.GetServiceAttributesResultEvent;
import com.selrira.wrapper.events.GetThreadListEntryEvent;
import com.selrira.wrapper.events.GetThreadListEntryResultEvent;
import com.selrira.wrapper.events.GetThreadListEvent;
import com.selrira.wrapper.events.GetThreadListResultEvent;
import com.selrira.wrapper.events.InvalidStateEvent;
import com.selrira.wrapper.events.ListDetails;
import com.selrira.wrapper.events.ListUpdateEvent;
import com.selrira.wrapper.events.Member;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageStatus;
import com.selrira.wrapper.events.ServiceAttributesModifiedEvent;
import com.selrira.wrapper.events.ServiceAttributesRemovedEvent;
import com.selrira.wrapper.events.ThreadMetaData;
import com.selrira.wrapper.events.UserType;
import com.selrira.wrapper.logger.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the stand-in for the master controller's native core (see {@link MasterControllerCore}): the address book
 * service and the conversation list, as the server serves them to the logged-in user.
 *
 * <p>The data file {@code contacts.json} next to this class holds, at the start, the contacts (persons, services and
 * service providers with their service attributes), the groups (lists of category "chat"), each user's contacts (the
 * list "contacts" of category "contact") and the last message of conversations that the chat part does not hold; it
 * says at its top how conversation and thread ids are made. The conversations of a user are those of its contacts
 * (a person, a group it is member of, each thread with a service provider) that have a message: the last message and
 * the unread count come from the chat part ({@link ChatRequests}) when it holds messages of the conversation, else
 * from the data file.
 *
 * <p>The filter of {@link GetContactListFilteredEvent} selects by bit: 0 persons, 1 groups, 2 services, 3 service
 * providers.
 *
 * <p>The server's other side, for a driver step or a test: {@link #running()} gives the running instance, whose
 * methods change the address book as another party would and raise the update event to the app when the change
 * concerns the logged-in user.
 */
public final class ContactRequests {

	static final String CONTACT_LIST_ID = "contacts";
	private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/** A contact of the data file. */
	private static final class Contact {
		final String ecoId;
		final String userId;
		String firstName;
		String lastName;
		final String type;
		final boolean activated;
		final String staticAttributes;
		final String lastSeenOnline;
		String serviceAttributes;

		Contact(String key, JsonObject json) {
			ecoId = key.substring(0, key.indexOf('/'));
			userId = key.substring(key.indexOf('/') + 1);
			firstName = string(json, "firstName");
			lastName = string(json, "lastName");
			type = string(json, "type");
			activated = !json.has("activated") || json.get("activated").getAsBoolean();
			staticAttributes = json.has("staticAttributes") ? json.get("staticAttributes").toString() : "{}";
			lastSeenOnline = string(json, "lastSeenOnline");
			serviceAttributes = json.has("serviceAttributes") ? json.get("serviceAttributes").toString() : "";
		}

		String key() {
			return ecoId + "/" + userId;
		}
	}

	/** A group: a list of category "chat". */
	private static final class Group {
		final String listId;
		final String ecoId;
		String displayName;
		final List<String> members = new ArrayList<>();

		Group(JsonObject json) {
			listId = string(json, "listId");
			ecoId = string(json, "ecoId");
			displayName = string(json, "displayName");
			for (JsonElement member : json.getAsJsonArray("members")) {
				members.add(member.getAsString());
			}
		}

		ListDetails details() {
			return new ListDetails(listId, ecoId, "conv-" + listId, displayName, "chat", "group", null);
		}
	}

	/** The last message of a conversation (or thread) from the data file. */
	private static final class Seed {
		final String conversationId;
		final String threadId;
		final String from;
		final long time;
		final String text;
		final Map<String, Integer> unread = new HashMap<>();
		final List<String> users = new ArrayList<>();

		Seed(JsonObject json, long now) {
			conversationId = string(json, "conversationId");
			threadId = string(json, "threadId");
			from = string(json, "from");
			time = now - 60_000L * (json.has("minutesAgo") ? json.get("minutesAgo").getAsLong() : 0);
			text = string(json, "text");
			if (json.has("unread")) {
				for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("unread").entrySet()) {
					unread.put(entry.getKey(), entry.getValue().getAsInt());
				}
			}
			if (json.has("users")) {
				for (JsonElement user : json.getAsJsonArray("users")) {
					users.add(user.getAsString());
				}
			}
		}
	}

	private static ContactRequests running;
	private final MasterControllerCore core;
	private final Map<String, Contact> contacts = new LinkedHashMap<>();
	private final Map<String, Group> groups = new LinkedHashMap<>();
	/** Per user ("tenantId/userId"): the keys of its list "contacts". */
	private final Map<String, List<String>> userContacts = new HashMap<>();
	private final List<Seed> seeds = new ArrayList<>();

	ContactRequests(MasterControllerCore core) {
		this.core = core;
		running = this;
		core.on(GetContactListFilteredEvent.class, (event, reply) ->
				reply.answer(new GetContactListFilteredResultEvent(lists(event.getFilter()))));
		core.on(GetContactListEvent.class, (event, reply) -> {
			BitSet all = new BitSet();
			all.set(0, 4);
			reply.answer(new GetContactListResultEvent(lists(all)));
		});
		core.on(GetServiceAttributesEvent.class, this::getServiceAttributes);
		core.on(GetContactByIdEvent.class, this::getContactById);
		core.on(GetContactDetailsEvent.class, this::getContactDetails);
		core.on(GetConversationListEvent.class, (event, reply) ->
				reply.answer(new GetConversationListResultEvent(conversations(null))));
		core.on(GetThreadListEvent.class, (event, reply) -> reply.answer(new GetThreadListResultEvent(threads(null, null))));
		core.on(GetConversationListEntryEvent.class, this::getConversationListEntry);
		core.on(GetThreadListEntryEvent.class, this::getThreadListEntry);
		core.onStart(this::reset);
	}

	/** The address book of the running core. */
	public static ContactRequests running() {
		return running;
	}

	// ---------------------------------------------------------------- the server's other side

	/** Another party puts [contact] ("tenantId/userId") into the contacts of [user]. */
	public void addContact(String user, String contact) {
		List<String> keys = userContacts.computeIfAbsent(user, k -> new ArrayList<>());
		if (keys.contains(contact) || !contacts.containsKey(contact)) {
			return;
		}
		keys.add(contact);
		if (user.equals(viewer())) {
			core.raise(new ContactAffiliationsAddEvent(UserType.REMOTE, contactList(),
					Collections.singletonList(metaData(contacts.get(contact)))));
		}
	}

	/** Another party takes [contact] out of the contacts of [user]. */
	public void removeContact(String user, String contact) {
		List<String> keys = userContacts.get(user);
		if (keys == null || !keys.remove(contact)) {
			return;
		}
		if (user.equals(viewer())) {
			core.raise(new ContactAffiliationsRemoveEvent(UserType.REMOTE, contactList(),
					Collections.singletonList(metaData(contacts.get(contact)))));
		}
	}

	/** The contact ("tenantId/userId") changes its name; the logged-in user hears of it when it has the contact. */
	public void renameContact(String contact, String firstName, String lastName) {
		Contact changed = contacts.get(contact);
		if (changed == null) {
			return;
		}
		changed.firstName = firstName;
		changed.lastName = lastName;
		String viewer = viewer();
		if (viewer == null) {
			return;
		}
		List<ListDetails> lists = new ArrayList<>();
		if (userContacts.getOrDefault(viewer, Collections.emptyList()).contains(contact)) {
			lists.add(contactList());
		}
		for (Group group : groups.values()) {
			if (group.members.contains(viewer) && group.members.contains(contact)) {
				lists.add(group.details());
			}
		}
		if (!lists.isEmpty() || contact.equals(viewer)) {
			core.raise(new ContactMetaDataUpdateEvent(metaData(changed), lists));
		}
	}

	/** The group [listId] gets another name; its members hear of it. */
	public void renameGroup(String listId, String displayName) {
		Group group = groups.get(listId);
		if (group == null) {
			return;
		}
		group.displayName = displayName;
		if (group.members.contains(viewer())) {
			core.raise(new ListUpdateEvent(group.details()));
		}
	}

	/**
	 * The service provider ("tenantId/userId") publishes other service attributes (a JSON text as in the data file),
	 * or withdraws them with null; its users hear of it.
	 */
	public void setServiceAttributes(String provider, String serviceAttributes) {
		Contact changed = contacts.get(provider);
		if (changed == null) {
			return;
		}
		changed.serviceAttributes = serviceAttributes == null ? "" : serviceAttributes;
		String viewer = viewer();
		if (viewer != null && userContacts.getOrDefault(viewer, Collections.emptyList()).contains(provider)) {
			core.raise(serviceAttributes == null
					? new ServiceAttributesRemovedEvent(changed.ecoId, changed.userId)
					: new ServiceAttributesModifiedEvent(changed.ecoId, changed.userId));
		}
	}

	// ---------------------------------------------------------------- contacts

	/** The lists of the logged-in user with the contacts the filter selects; lists without any are left out. */
	private Map<ListDetails, List<ContactMetaData>> lists(BitSet filter) {
		Map<ListDetails, List<ContactMetaData>> lists = new LinkedHashMap<>();
		String viewer = viewer();
		if (viewer == null) {
			return lists;
		}
		List<ContactMetaData> selected = new ArrayList<>();
		for (String key : userContacts.getOrDefault(viewer, Collections.emptyList())) {
			Contact contact = contacts.get(key);
			if (contact != null && filter.get(typeBit(contact.type))) {
				selected.add(metaData(contact));
			}
		}
		if (!selected.isEmpty()) {
			lists.put(contactList(), selected);
		}
		if (filter.get(1)) {
			for (Group group : groups.values()) {
				if (!group.members.contains(viewer)) {
					continue;
				}
				List<ContactMetaData> members = new ArrayList<>();
				for (String member : group.members) {
					Contact contact = contacts.get(member);
					if (contact != null) {
						members.add(metaData(contact));
					}
				}
				lists.put(group.details(), members);
			}
		}
		return lists;
	}

	private static int typeBit(String type) {
		switch (type) {
			case "person":
				return 0;
			case "service":
				return 2;
			case "serviceProvider":
				return 3;
			default:
				return 4;
		}
	}

	private ListDetails contactList() {
		MasterControllerCore.User user = core.loggedInUser();
		return new ListDetails(CONTACT_LIST_ID, user == null ? "" : user.tenantId, "", "Contacts", "contact", "private", null);
	}

	private void getServiceAttributes(GetServiceAttributesEvent event, MasterControllerCore.Reply reply) {
		Contact contact = find(event.getEcoId(), event.getUserId());
		reply.answer(new GetServiceAttributesResultEvent(contact == null ? "" : contact.serviceAttributes));
	}

	private void getContactById(GetContactByIdEvent event, MasterControllerCore.Reply reply) {
		Contact contact = find(event.getEcoId(), event.getUserId());
		reply.answer(contact == null ? new InvalidStateEvent() : new GetContactByIdResultEvent(metaData(contact)));
	}

	private void getContactDetails(GetContactDetailsEvent event, MasterControllerCore.Reply reply) {
		ContactMetaData asked = event.getMetaData();
		Contact contact = asked == null ? null : find(asked.getEcoId(), asked.getUserId());
		if (contact == null) {
			reply.answer(new InvalidStateEvent());
			return;
		}
		ContactMetaData metaData = metaData(contact);
		reply.answer(new GetContactDetailsResultEvent(new ContactData(contact.userId, contact.ecoId,
				metaData.getConversationId(), null, contact.lastSeenOnline, metaData.getMember())));
	}

	/** An empty eco id stands for the logged-in user's tenant. */
	private Contact find(String ecoId, String userId) {
		if (ecoId == null || ecoId.isEmpty()) {
			MasterControllerCore.User user = core.loggedInUser();
			ecoId = user == null ? "" : user.tenantId;
		}
		return contacts.get(ecoId + "/" + userId);
	}

	/** The contact as the logged-in user sees it: with the id of their conversation. */
	private ContactMetaData metaData(Contact contact) {
		Member member = new Member(contact.firstName, contact.lastName, contact.type, "{}", contact.staticAttributes,
				contact.activated);
		return new ContactMetaData(contact.userId, contact.ecoId, conversationId(viewer(), contact), null, member);
	}

	/** See the top of contacts.json. */
	private static String conversationId(String viewer, Contact contact) {
		if (!"person".equals(contact.type) || viewer == null) {
			return "conv-" + contact.userId;
		}
		String own = viewer.substring(viewer.indexOf('/') + 1);
		if (own.equals(contact.userId)) {
			return "";
		}
		return own.compareTo(contact.userId) < 0 ? "conv-" + own + "-" + contact.userId : "conv-" + contact.userId + "-" + own;
	}

	// ---------------------------------------------------------------- conversations

	/**
	 * The person and group conversations of the logged-in user that have a message (only [conversationId] when
	 * given).
	 */
	private List<ConversationMetaData> conversations(String conversationId) {
		List<ConversationMetaData> list = new ArrayList<>();
		String viewer = viewer();
		if (viewer == null) {
			return list;
		}
		for (String key : userContacts.getOrDefault(viewer, Collections.emptyList())) {
			Contact contact = contacts.get(key);
			if (contact == null || !"person".equals(contact.type)) {
				continue;
			}
			String id = conversationId(viewer, contact);
			if (conversationId != null && !conversationId.equals(id)) {
				continue;
			}
			Message last = lastMessage(id, "");
			if (last != null) {
				list.add(new ConversationMetaData(id, contact.ecoId, contact.userId, null, last, unread(id, "")));
			}
		}
		for (Group group : groups.values()) {
			String id = group.details().getConversationId();
			if (!group.members.contains(viewer) || conversationId != null && !conversationId.equals(id)) {
				continue;
			}
			Message last = lastMessage(id, "");
			if (last != null) {
				list.add(new ConversationMetaData(id, group.ecoId, group.listId, ConversationType.CHAT, last, unread(id, "")));
			}
		}
		return list;
	}

	/** The threads of the logged-in user with its service providers (only the one asked for when given). */
	private List<ThreadMetaData> threads(String conversationId, String threadId) {
		List<ThreadMetaData> list = new ArrayList<>();
		String viewer = viewer();
		if (viewer == null) {
			return list;
		}
		for (String key : userContacts.getOrDefault(viewer, Collections.emptyList())) {
			Contact contact = contacts.get(key);
			if (contact == null || !"serviceProvider".equals(contact.type)) {
				continue;
			}
			String id = conversationId(viewer, contact);
			if (conversationId != null && !conversationId.equals(id)) {
				continue;
			}
			List<String> threadIds = new ArrayList<>();
			ChatRequests chat = ChatRequests.running();
			if (chat != null) {
				threadIds.addAll(chat.threads(id));
			}
			for (Seed seed : seeds) {
				if (seed.conversationId.equals(id) && !seed.threadId.isEmpty() && !threadIds.contains(seed.threadId)
						&& (seed.users.isEmpty() || seed.users.contains(viewer))) {
					threadIds.add(seed.threadId);
				}
			}
			for (String thread : threadIds) {
				if (threadId != null && !threadId.equals(thread)) {
					continue;
				}
				Message last = lastMessage(id, thread);
				if (last != null) {
					list.add(new ThreadMetaData(id, contact.ecoId, contact.userId, null, last, thread, unread(id, thread)));
				}
			}
		}
		return list;
	}

	private void getConversationListEntry(GetConversationListEntryEvent event, MasterControllerCore.Reply reply) {
		List<ConversationMetaData> found = conversations(event.getConversationId());
		reply.answer(found.isEmpty() ? new InvalidStateEvent() : new GetConversationListEntryResultEvent(found.get(0)));
	}

	private void getThreadListEntry(GetThreadListEntryEvent event, MasterControllerCore.Reply reply) {
		List<ThreadMetaData> found = threads(event.getConversationId(), event.getThreadId());
		reply.answer(found.isEmpty() ? new InvalidStateEvent() : new GetThreadListEntryResultEvent(found.get(0)));
	}

	/** From the chat part when it holds messages of the conversation (thread), else from the data file. */
	private Message lastMessage(String conversationId, String threadId) {
		ChatRequests chat = ChatRequests.running();
		Message last = chat == null ? null : chat.lastMessage(conversationId, threadId.isEmpty() ? null : threadId);
		if (last != null) {
			return last;
		}
		Seed seed = seed(conversationId, threadId);
		if (seed == null) {
			return null;
		}
		String viewer = viewer();
		boolean own = seed.from.equals(viewer);
		JsonObject json = new JsonObject();
		if (!threadId.isEmpty()) {
			json.addProperty("processId", threadId);
		}
		json.addProperty("version", 3);
		json.addProperty("messageType", threadId.isEmpty() ? "chatMessage" : "processChatMessage");
		JsonObject content = new JsonObject();
		content.addProperty("messageText", seed.text);
		json.add("messageContent", content);
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return new Message(conversationId, "seed-" + conversationId + (threadId.isEmpty() ? "" : "-" + threadId),
				json.toString(), seed.from.substring(0, seed.from.indexOf('/')), seed.from.substring(seed.from.indexOf('/') + 1),
				format.format(new Date(seed.time)), own ? BoxInfo.OUTBOX : BoxInfo.INBOX,
				own ? MessageStatus.READ : MessageStatus.RECEIVED, new ArrayList<>(), threadId, "");
	}

	private int unread(String conversationId, String threadId) {
		ChatRequests chat = ChatRequests.running();
		if (chat != null && chat.lastMessage(conversationId, threadId.isEmpty() ? null : threadId) != null) {
			return chat.unreadMessages(conversationId, threadId.isEmpty() ? null : threadId);
		}
		Seed seed = seed(conversationId, threadId);
		return seed == null ? 0 : seed.unread.getOrDefault(viewer(), 0);
	}

	private Seed seed(String conversationId, String threadId) {
		for (Seed seed : seeds) {
			if (seed.conversationId.equals(conversationId) && seed.threadId.equals(threadId)) {
				return seed;
			}
		}
		return null;
	}

	private String viewer() {
		MasterControllerCore.User user = core.loggedInUser();
		return user == null ? null : user.tenantId + "/" + user.userId;
	}

	// ---------------------------------------------------------------- data file

	/** Begins afresh with the data file. */
	private void reset() {
		contacts.clear();
		groups.clear();
		userContacts.clear();
		seeds.clear();
		try (InputStream in = ContactRequests.class.getResourceAsStream("contacts.json")) {
			if (in == null) {
				MasterControllerCore.log(Severity.ERROR, "contacts.json is not on the class path: no contacts");
				return;
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("contacts").entrySet()) {
				contacts.put(entry.getKey(), new Contact(entry.getKey(), entry.getValue().getAsJsonObject()));
			}
			for (JsonElement element : root.getAsJsonArray("groups")) {
				Group group = new Group(element.getAsJsonObject());
				groups.put(group.listId, group);
			}
			for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("users").entrySet()) {
				List<String> keys = new ArrayList<>();
				JsonArray array = entry.getValue().getAsJsonObject().getAsJsonArray("contacts");
				for (JsonElement key : array) {
					keys.add(key.getAsString());
				}
				userContacts.put(entry.getKey(), keys);
			}
			long now = System.currentTimeMillis();
			for (JsonElement element : root.getAsJsonArray("conversations")) {
				seeds.add(new Seed(element.getAsJsonObject(), now));
			}
		} catch (IOException e) {
			MasterControllerCore.log(Severity.ERROR, "contacts.json cannot be read: " + e);
		}
	}

	private static String string(JsonObject json, String name) {
		return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
	}
}
