// Stand-in for the generated Google Calendar v3 model Events (obfuscated members; fields are the store's).
package com.google.api.services.calendar.model;

import java.util.ArrayList;
import java.util.List;

public class Events {
	public List<Event> items = new ArrayList<Event>();
	public String nextPageToken;

	public String a() {
		return nextPageToken;
	}

	public List<Event> c() {
		return items;
	}
}
