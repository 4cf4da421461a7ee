// Stand-in for the generated Google Calendar v3 CalendarRequest (obfuscated e(String) = setKey).
package com.google.api.services.calendar;

import com.google.api.client.http.json.JsonHttpRequest;

public class CalendarRequest extends JsonHttpRequest {
	public CalendarRequest e(String key) {
		setKey(key);
		return this;
	}
}
