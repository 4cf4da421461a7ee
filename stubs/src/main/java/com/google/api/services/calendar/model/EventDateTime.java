// Stand-in for the generated Google Calendar v3 model EventDateTime (obfuscated members; fields are the store's).
package com.google.api.services.calendar.model;

import com.google.api.client.util.DateTime;

public class EventDateTime {
	/** yyyy-MM-dd, for all-day events. */
	public String date;
	public DateTime dateTime;
	public String timeZone;

	public String a() {
		return date;
	}

	public EventDateTime a(String date) {
		this.date = date;
		return this;
	}

	public EventDateTime a(DateTime dateTime) {
		this.dateTime = dateTime;
		return this;
	}

	public String c() {
		return timeZone;
	}

	public DateTime e() {
		return dateTime;
	}
}
