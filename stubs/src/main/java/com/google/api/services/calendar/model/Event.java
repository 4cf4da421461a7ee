// Stand-in for the generated Google Calendar v3 model Event (obfuscated members; fields are the store's).
package com.google.api.services.calendar.model;

import java.util.List;

import com.google.api.client.util.DateTime;

public class Event {
	/**
	 * Only these fields exist here; the generated Event model also carries others, such as
	 * attendees, reminders and htmlLink, which this stub drops.
	 */
	public String id;
	public String summary;
	public String description;
	public String location;
	public String status;
	public String recurringEventId;
	public String colorId;
	public String visibility;
	public EventDateTime start;
	public EventDateTime end;
	public EventDateTime originalStartTime;
	public DateTime created;
	public DateTime updated;
	public List<String> recurrence;
	public Person creator;
	public Person organizer;

	public Person a() {
		return creator;
	}

	public Event a(String location) {
		this.location = location;
		return this;
	}

	public Event a(EventDateTime start) {
		this.start = start;
		return this;
	}

	public Event b(String description) {
		this.description = description;
		return this;
	}

	public Event b(EventDateTime end) {
		this.end = end;
		return this;
	}

	public Person c() {
		return organizer;
	}

	public Event c(String summary) {
		this.summary = summary;
		return this;
	}

	public String e() {
		return id;
	}

	public List<String> f() {
		return recurrence;
	}

	public EventDateTime g() {
		return start;
	}

	public String h() {
		return location;
	}

	public String i() {
		return recurringEventId;
	}

	public EventDateTime j() {
		return originalStartTime;
	}

	public String k() {
		return status;
	}

	public DateTime l() {
		return updated;
	}

	public String m() {
		return description;
	}

	public String n() {
		return visibility;
	}

	public EventDateTime o() {
		return end;
	}

	public DateTime p() {
		return created;
	}

	public String q() {
		return colorId;
	}

	public String r() {
		return summary;
	}

	/** Creator or organizer. */
	public static class Person {
		public String email;
		public String displayName;

		public String a() {
			return displayName;
		}

		public String c() {
			return email;
		}
	}
}
