// Stand-in for the generated Google Tasks v1 client (obfuscated members), run against standin.google.GoogleStore.
package com.google.api.services.tasks;

import java.io.IOException;
import java.util.List;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.json.JsonHttpClient;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;

import standin.google.GoogleStore;

public class Tasks extends JsonHttpClient {

	private Tasks(JsonHttpClient.Builder<Tasks> builder) {
		super(builder);
	}

	public static JsonHttpClient.Builder<Tasks> a(HttpTransport transport, JsonFactory jsonFactory) {
		return new JsonHttpClient.Builder<Tasks>(transport, Tasks::new);
	}

	/** Task operations. */
	public TaskOps c() {
		return new TaskOps();
	}

	/** Task-list operations. */
	public ListOps d() {
		return new ListOps();
	}

	/** One operation; c() executes it. */
	public class Op<T> extends TasksRequest {
		GoogleStore.Op<T> call;

		Op(GoogleStore.Op<T> call) {
			this.call = call;
		}

		public T c() throws IOException {
			return execute(this, call);
		}
	}

	public class ListOps {
		public Op<Listing<TaskList>> a() {
			return new Op<Listing<TaskList>>(s -> new Listing<TaskList>(s.lists()));
		}

		public Op<TaskList> a(String taskListId) {
			return new Op<TaskList>(s -> s.list(taskListId));
		}

		public Op<TaskList> a(TaskList content) {
			return new Op<TaskList>(s -> s.insertList(content));
		}

		public Op<Void> b(String taskListId) {
			return new Op<Void>(s -> s.deleteList(taskListId));
		}
	}

	public class TaskOps {
		public Query a(String taskListId) {
			return new Query(taskListId);
		}

		public Op<Task> a(String taskListId, Task content) {
			return new Op<Task>(s -> s.insertTask(taskListId, content));
		}

		public Op<Task> a(String taskListId, String taskId) {
			return new Op<Task>(s -> s.task(taskListId, taskId));
		}

		public Op<Task> a(String taskListId, String taskId, Task content) {
			return new Op<Task>(s -> s.updateTask(taskListId, taskId, content));
		}

		public Op<Void> b(String taskListId, String taskId) {
			return new Op<Void>(s -> s.deleteTask(taskListId, taskId));
		}
	}

	/** tasks.list with updatedMin, showCompleted, showDeleted and showHidden. */
	public class Query extends Op<Listing<Task>> {
		String updatedMin;
		Boolean showCompleted, showDeleted, showHidden;

		Query(String taskListId) {
			super(null);
			// Unlike the Tasks API, which returns 20 tasks a page by default and hands back a page
			// token for more, this returns every match in one list.
			call = s -> new Listing<Task>(s.tasks(taskListId, updatedMin, showCompleted, showDeleted, showHidden));
		}

		public Query a(String updatedMin) {
			this.updatedMin = updatedMin;
			return this;
		}

		public Query a(Boolean showCompleted) {
			this.showCompleted = showCompleted;
			return this;
		}

		public Query b(Boolean showDeleted) {
			this.showDeleted = showDeleted;
			return this;
		}

		public Query c(Boolean showHidden) {
			this.showHidden = showHidden;
			return this;
		}
	}
}
