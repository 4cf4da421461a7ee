// Stand-ins' own in-JVM store behind the Google Tasks and Calendar stand-ins (not Google code).
package standin.google;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.gson.Gson;

/**
 * Task lists, tasks, calendars and events per account, reached through tokens. Every call runs
 * under the class lock, takes copies of what it is given and hands back copies. With the system
 * property standin.google.dir set, the state is kept in that directory between runs; otherwise in
 * memory only.
 */
public final class GoogleStore {
	/** One call, run for the account the token belongs to. */
	public interface Op<T> {
		T run(Account account) throws IOException;
	}

	private static final Gson GSON = new Gson();
	private static final Map<String, String> TOKENS = new HashMap<String, String>();
	private static final Set<String> REVOKED = new HashSet<String>();
	private static final Map<String, Account> ACCOUNTS = new HashMap<String, Account>();
	private static long lastId;
	private static long lastTime;

	/** What the setting's directory holds. */
	private static final class State {
		Map<String, String> tokens;
		Set<String> revoked;
		Map<String, Account> accounts;
		long lastId;
		long lastTime;
	}

	private GoogleStore() {
	}

	public static synchronized void reset() {
		TOKENS.clear();
		REVOKED.clear();
		ACCOUNTS.clear();
		lastId = 0;
		save();
	}

	/** Tokens never bound all belong to the account "default". */
	public static synchronized void bindToken(String token, String account) {
		load();
		TOKENS.put(token, account);
		REVOKED.remove(token);
		save();
	}

	public static synchronized void revokeToken(String token) {
		load();
		REVOKED.add(token);
		save();
	}

	public static synchronized void addCalendar(String account, String id, String summary, String accessRole) {
		load();
		account(account).addCalendar(id, summary, accessRole);
		save();
	}

	/** 401 for a null, empty, "null" or revoked token. */
	public static synchronized <T> T call(String token, Op<T> op) throws IOException {
		load();
		if (token == null || token.isEmpty() || token.equals("null") || REVOKED.contains(token)) {
			throw new GoogleJsonResponseException(401);
		}
		String name = TOKENS.get(token);
		try {
			// A token that was never bound runs as the account default, created on first use,
			// where Google answers 401 to a token it does not know.
			return op.run(account(name == null ? "default" : name));
		} finally {
			save();
		}
	}

	private static File file() {
		String dir = System.getProperty("standin.google.dir");
		return dir == null ? null : new File(dir, "google-store.json");
	}

	private static void load() {
		File file = file();
		if (file == null || !file.exists()) {
			return;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			State state = GSON.fromJson(in, State.class);
			TOKENS.clear();
			TOKENS.putAll(state.tokens);
			REVOKED.clear();
			REVOKED.addAll(state.revoked);
			ACCOUNTS.clear();
			ACCOUNTS.putAll(state.accounts);
			lastId = state.lastId;
			lastTime = state.lastTime;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void save() {
		File file = file();
		if (file == null) {
			return;
		}
		State state = new State();
		state.tokens = TOKENS;
		state.revoked = REVOKED;
		state.accounts = ACCOUNTS;
		state.lastId = lastId;
		state.lastTime = lastTime;
		file.getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			GSON.toJson(state, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Account account(String name) {
		Account account = ACCOUNTS.get(name);
		if (account == null) {
			account = new Account(name);
			ACCOUNTS.put(name, account);
		}
		return account;
	}

	private static String newId() {
		return "id" + (++lastId);
	}

	/** The store's clock: wall time, strictly increasing. */
	private static DateTime now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return new DateTime(lastTime, 0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T o) {
		return o == null ? null : (T) GSON.fromJson(GSON.toJson(o), o.getClass());
	}

	private static <T> List<T> copies(Collection<T> items) {
		List<T> out = new ArrayList<T>();
		for (T item : items) {
			out.add(copy(item));
		}
		return out;
	}

	private static <T> T found(T o) throws IOException {
		if (o == null) {
			throw new GoogleJsonResponseException(404);
		}
		return o;
	}

	/** RFC 3339 to epoch ms; null means no bound; 400 if unreadable. */
	private static long parse(String rfc3339, long none) throws IOException {
		if (rfc3339 == null || rfc3339.isEmpty()) {
			return none;
		}
		try {
			return OffsetDateTime.parse(rfc3339).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			throw new GoogleJsonResponseException(400);
		}
	}

	/** Start or end of an event; a date counts as 00:00 in this JVM's zone. */
	private static long at(EventDateTime t, long none) {
		if (t != null && t.dateTime != null) {
			return t.dateTime.a();
		}
		if (t != null && t.date != null) {
			try {
				return LocalDate.parse(t.date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			} catch (RuntimeException e) {
				return none;
			}
		}
		return none;
	}

	private static DateTime cleared(DateTime d) {
		return d == Data.l ? null : d;
	}

	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}

	private static String orNull(String s) {
		return s.isEmpty() ? null : s;
	}

	/** One account's data; created on first use with one task list and a primary calendar. */
	public static final class Account {
		private final String name;
		private final Map<String, TaskList> lists = new LinkedHashMap<String, TaskList>();
		private final Map<String, Map<String, Task>> tasks = new HashMap<String, Map<String, Task>>();
		private final Map<String, CalendarListEntry> calendars = new LinkedHashMap<String, CalendarListEntry>();
		private final Map<String, Map<String, Event>> events = new HashMap<String, Map<String, Event>>();

		Account(String name) {
			this.name = name;
			insertList(new TaskList().a("My Tasks"));
			addCalendar(name, name, "owner");
		}

		void addCalendar(String id, String summary, String accessRole) {
			CalendarListEntry c = new CalendarListEntry();
			c.id = id;
			c.summary = summary;
			c.accessRole = accessRole;
			calendars.put(id, c);
			if (!events.containsKey(id)) {
				events.put(id, new LinkedHashMap<String, Event>());
			}
		}

		public List<TaskList> lists() {
			return copies(lists.values());
		}

		public TaskList list(String id) throws IOException {
			return copy(found(lists.get(id)));
		}

		public TaskList insertList(TaskList content) {
			TaskList l = new TaskList();
			l.id = newId();
			l.title = content.title;
			l.updated = now();
			lists.put(l.id, l);
			tasks.put(l.id, new LinkedHashMap<String, Task>());
			return copy(l);
		}

		public Void deleteList(String id) throws IOException {
			found(lists.remove(id));
			tasks.remove(id);
			return null;
		}

		/** Tasks updated at or after updatedMin, in insertion order. */
		public List<Task> tasks(String listId, String updatedMin, Boolean showCompleted, Boolean showDeleted, Boolean showHidden) throws IOException {
			long min = parse(updatedMin, Long.MIN_VALUE);
			List<Task> out = new ArrayList<Task>();
			for (Task t : found(tasks.get(listId)).values()) {
				// A null showCompleted hides completed tasks here, while the Tasks API shows them
				// unless the flag is false.
				if (t.updated.a() >= min
						&& (t.completed == null || Boolean.TRUE.equals(showCompleted))
						&& (!Boolean.TRUE.equals(t.deleted) || Boolean.TRUE.equals(showDeleted))
						&& (!Boolean.TRUE.equals(t.hidden) || Boolean.TRUE.equals(showHidden))) {
					out.add(copy(t));
				}
			}
			return out;
		}

		public Task task(String listId, String id) throws IOException {
			return copy(found(found(tasks.get(listId)).get(id)));
		}

		public Task insertTask(String listId, Task content) throws IOException {
			Map<String, Task> list = found(tasks.get(listId));
			Task t = new Task();
			t.id = newId();
			write(t, content, content.status == null ? "needsAction" : content.status);
			list.put(t.id, t);
			return copy(t);
		}

		/** Full replace of title, notes, status, due and completed. */
		public Task updateTask(String listId, String id, Task content) throws IOException {
			Task t = found(found(tasks.get(listId)).get(id));
			write(t, content, content.status);
			return copy(t);
		}

		/** A completed task gets a completed time; a task needing action loses it. */
		private void write(Task t, Task content, String status) {
			t.title = content.title;
			t.notes = content.notes;
			t.status = status;
			t.due = cleared(content.due);
			t.completed = cleared(content.completed);
			t.updated = now();
			if ("completed".equals(t.status) && t.completed == null) {
				t.completed = t.updated;
			} else if ("needsAction".equals(t.status)) {
				t.completed = null;
			}
		}

		/** The task stays as a tombstone that get still returns. */
		public Void deleteTask(String listId, String id) throws IOException {
			Task t = found(found(tasks.get(listId)).get(id));
			t.deleted = true;
			t.updated = now();
			return null;
		}

		public List<CalendarListEntry> calendars() {
			return copies(calendars.values());
		}

		/** A calendar's events; 404 if unknown, 403 on a write the access role does not allow. */
		private Map<String, Event> eventsOf(String calendarId, boolean write) throws IOException {
			CalendarListEntry c = found(calendars.get(calendarId));
			if (write && !"owner".equals(c.accessRole) && !"writer".equals(c.accessRole)) {
				throw new GoogleJsonResponseException(403);
			}
			return events.get(calendarId);
		}

		public Event event(String calendarId, String id) throws IOException {
			return copy(found(eventsOf(calendarId, false).get(id)));
		}

		public Event insertEvent(String calendarId, Event content) throws IOException {
			Map<String, Event> all = eventsOf(calendarId, true);
			Event e = copy(content);
			e.id = newId();
			e.created = e.updated = now();
			// The status is always set to confirmed, whatever the content holds, while the
			// Calendar API keeps a tentative status given on insert.
			e.status = "confirmed";
			e.creator = new Event.Person();
			e.creator.email = name;
			e.organizer = copy(e.creator);
			all.put(e.id, e);
			return copy(e);
		}

		public Event updateEvent(String calendarId, String id, Event content) throws IOException {
			Event e = found(eventsOf(calendarId, true).get(id));
			// Only summary, description, location, start and end are replaced; recurrence, colorId
			// and visibility keep their old values, while the Calendar API's update replaces the
			// whole event.
			e.summary = content.summary;
			e.description = content.description;
			e.location = content.location;
			e.start = copy(content.start);
			e.end = copy(content.end);
			e.updated = now();
			return copy(e);
		}

		public Void deleteEvent(String calendarId, String id) throws IOException {
			found(eventsOf(calendarId, true).remove(id));
			return null;
		}

		/**
		 * Events overlapping [timeMin, timeMax), by start time when asked, maxResults at a time.
		 * The page token carries the whole query, since the next-page call repeats only the
		 * calendar id and the token.
		 */
		public Events events(String calendarId, String timeMin, String timeMax, String orderBy, Integer maxResults, String pageToken) throws IOException {
			int from = 0;
			if (pageToken != null) {
				String[] q = pageToken.split("\\|", -1);
				try {
					from = Integer.parseInt(q[0]);
					timeMin = orNull(q[1]);
					timeMax = orNull(q[2]);
					orderBy = orNull(q[3]);
					maxResults = q[4].isEmpty() ? null : Integer.valueOf(q[4]);
				} catch (RuntimeException e) {
					throw new GoogleJsonResponseException(400);
				}
			}
			long min = parse(timeMin, Long.MIN_VALUE);
			long max = parse(timeMax, Long.MAX_VALUE);
			List<Event> hits = new ArrayList<Event>();
			for (Event e : eventsOf(calendarId, false).values()) {
				long start = at(e.start, Long.MIN_VALUE);
				if (start < max && at(e.end, start) > min) {
					hits.add(e);
				}
			}
			if ("startTime".equals(orderBy)) {
				hits.sort(Comparator.comparingLong(e -> at(e.start, Long.MIN_VALUE)));
			}
			int to = maxResults == null ? hits.size() : (int) Math.min(hits.size(), (long) from + maxResults);
			Events page = new Events();
			page.items = copies(hits.subList(Math.min(from, to), to));
			if (to < hits.size()) {
				page.nextPageToken = to + "|" + text(timeMin) + "|" + text(timeMax) + "|" + text(orderBy) + "|" + text(maxResults);
			}
			return page;
		}
	}
}
