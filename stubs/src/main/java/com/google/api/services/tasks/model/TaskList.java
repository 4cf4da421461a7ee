// Stand-in for the generated Google Tasks v1 model TaskList (obfuscated members; fields are the store's).
package com.google.api.services.tasks.model;

import com.google.api.client.util.DateTime;

public class TaskList {
	public String id;
	public String title;
	public DateTime updated;

	public String a() {
		return title;
	}

	public TaskList a(String title) {
		this.title = title;
		return this;
	}

	public TaskList b(String title) {
		this.title = title;
		return this;
	}

	public DateTime c() {
		return updated;
	}

	public String e() {
		return id;
	}
}
