// Stand-in for the generated Google Calendar v3 model CalendarListEntry (obfuscated members; fields are the store's).
package com.google.api.services.calendar.model;

public class CalendarListEntry {
	public String id;
	public String summary;
	public String accessRole;

	/** Shown when c() is null. */
	public String a() {
		return id;
	}

	public String c() {
		return summary;
	}

	public String e() {
		return accessRole;
	}

	public String f() {
		return id;
	}
}
