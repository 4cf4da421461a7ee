// Stand-in for the generated Google Tasks v1 TasksRequest (obfuscated b(String) = setKey).
package com.google.api.services.tasks;

import com.google.api.client.http.json.JsonHttpRequest;

public class TasksRequest extends JsonHttpRequest {
	public TasksRequest b(String key) {
		setKey(key);
		return this;
	}
}
