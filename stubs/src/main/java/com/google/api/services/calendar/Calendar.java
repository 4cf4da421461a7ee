// Stand-in for the generated Google Calendar v3 client (obfuscated members), run against standin.google.GoogleStore.
package com.google.api.services.calendar;

import java.io.IOException;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.json.JsonHttpClient;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;

import standin.google.GoogleStore;

public class Calendar extends JsonHttpClient {

	private Calendar(JsonHttpClient.Builder<Calendar> builder) {
		super(builder);
	}

	public static JsonHttpClient.Builder<Calendar> a(HttpTransport transport, JsonFactory jsonFactory) {
		return new JsonHttpClient.Builder<Calendar>(transport, Calendar::new);
	}

	/** Calendar-list operations. */
	public CalendarListOps d() {
		return new CalendarListOps();
	}

	/** Event operations. */
	public EventOps e() {
		return new EventOps();
	}

	/** One operation; c() executes it. */
	public class Op<T> extends CalendarRequest {
		GoogleStore.Op<T> call;

		Op(GoogleStore.Op<T> call) {
			this.call = call;
		}

		public T c() throws IOException {
			return execute(this, call);
		}
	}

	public class CalendarListOps {
		public Op<Listing<CalendarListEntry>> a() {
			return new Op<Listing<CalendarListEntry>>(s -> new Listing<CalendarListEntry>(s.calendars()));
		}
	}

	public class EventOps {
		public Query a(String calendarId) {
			return new Query(calendarId);
		}

		public Op<Event> a(String calendarId, Event content) {
			return new Op<Event>(s -> s.insertEvent(calendarId, content));
		}

		public Op<Event> a(String calendarId, String eventId) {
			return new Op<Event>(s -> s.event(calendarId, eventId));
		}

		public Op<Event> a(String calendarId, String eventId, Event content) {
			return new Op<Event>(s -> s.updateEvent(calendarId, eventId, content));
		}

		public Op<Void> b(String calendarId, String eventId) {
			return new Op<Void>(s -> s.deleteEvent(calendarId, eventId));
		}
	}

	/** events.list; singleEvents is accepted, recurrences are not expanded. */
	public class Query extends Op<Events> {
		Boolean singleEvents;
		String timeMin, timeMax, orderBy, pageToken;
		Integer maxResults;

		Query(String calendarId) {
			super(null);
			// Unlike the Calendar API, which answers 400 when orderBy is startTime but
			// singleEvents is not true, and gives 250 events a page when maxResults is unset, this
			// call never reads singleEvents and returns every match when maxResults is null.
			call = s -> s.events(calendarId, timeMin, timeMax, orderBy, maxResults, pageToken);
		}

		public Query a(Boolean singleEvents) {
			this.singleEvents = singleEvents;
			return this;
		}

		public Query a(String orderBy) {
			this.orderBy = orderBy;
			return this;
		}

		public Query a(Integer maxResults) {
			this.maxResults = maxResults;
			return this;
		}

		public Query b(String pageToken) {
			this.pageToken = pageToken;
			return this;
		}

		public Query c(String timeMin) {
			this.timeMin = timeMin;
			return this;
		}

		public Query d(String timeMax) {
			this.timeMax = timeMax;
			return this;
		}
	}
}
