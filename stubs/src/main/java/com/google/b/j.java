// Stand-in for the obfuscated name of com.google.gson.Gson: hands on to Gson.
package com.google.b;

import com.google.gson.Gson;

public class j {
	private final Gson gson = new Gson();

	/** toJson(Object). */
	public String a(Object src) {
		return gson.toJson(src);
	}
}
