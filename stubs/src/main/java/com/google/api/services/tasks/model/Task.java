// Stand-in for the generated Google Tasks v1 model Task (obfuscated members; fields are the store's).
package com.google.api.services.tasks.model;

import com.google.api.client.util.DateTime;

public class Task {
	public String id;
	public String title;
	public String notes;
	public String status;
	/**
	 * The store keeps due with its time of day, where the Tasks API discards all but the date.
	 */
	public DateTime due;
	public DateTime completed;
	public DateTime updated;
	public Boolean deleted;
	public Boolean hidden;

	public String a() {
		return status;
	}

	public Task a(String status) {
		this.status = status;
		return this;
	}

	public Task a(DateTime completed) {
		this.completed = completed;
		return this;
	}

	public Task b(String title) {
		this.title = title;
		return this;
	}

	public Task b(DateTime due) {
		this.due = due;
		return this;
	}

	public DateTime c() {
		return updated;
	}

	public Task c(String notes) {
		this.notes = notes;
		return this;
	}

	public String e() {
		return title;
	}

	public Boolean f() {
		return deleted;
	}

	public DateTime g() {
		return completed;
	}

	public DateTime h() {
		return due;
	}

	public String i() {
		return notes;
	}

	public Boolean j() {
		return hidden;
	}

	public String k() {
		return id;
	}
}
