// Stand-in for Google HTTP client 1.x Data (obfuscated l = NULL_DATE_TIME): the explicit-null marker.
package com.google.api.client.util;

public class Data {
	/** Sent in place of a value to clear the field; the store tests this very instance. */
	public static final DateTime l = new DateTime(0L, null);
}
