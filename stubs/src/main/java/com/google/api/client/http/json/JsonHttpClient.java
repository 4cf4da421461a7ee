// Stand-in for Google HTTP client 1.x JsonHttpClient: common base of the Tasks and Calendar clients, runs the request pipeline.
package com.google.api.client.http.json;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

import standin.google.GoogleStore;

public abstract class JsonHttpClient {
	private final HttpTransport transport;
	private final HttpRequestInitializer httpInitializer;
	private final JsonHttpRequestInitializer jsonInitializer;

	protected JsonHttpClient(Builder<?> builder) {
		transport = builder.transport;
		httpInitializer = builder.httpInitializer;
		jsonInitializer = builder.jsonInitializer;
	}

	/**
	 * Runs one operation: the key initializer sees the operation itself, the header initializer a
	 * fresh request, and the transport gets the Authorization value it left.
	 */
	protected <T> T execute(JsonHttpRequest operation, GoogleStore.Op<T> call) throws IOException {
		if (jsonInitializer != null) {
			jsonInitializer.initialize(operation);
		}
		HttpRequest request = new HttpRequest();
		if (httpInitializer != null) {
			httpInitializer.initialize(request);
		}
		return transport.execute(request.getHeaders().getAuthorization(), call);
	}

	/** Builder shared by both clients; g() builds. */
	public static class Builder<C extends JsonHttpClient> {
		final HttpTransport transport;
		final Function<Builder<C>, C> factory;
		String applicationName;
		HttpRequestInitializer httpInitializer;
		JsonHttpRequestInitializer jsonInitializer;

		public Builder(HttpTransport transport, Function<Builder<C>, C> factory) {
			this.transport = transport;
			this.factory = factory;
		}

		public Builder<C> b(String applicationName) {
			this.applicationName = applicationName;
			return this;
		}

		public Builder<C> b(HttpRequestInitializer initializer) {
			httpInitializer = initializer;
			return this;
		}

		public Builder<C> b(JsonHttpRequestInitializer initializer) {
			jsonInitializer = initializer;
			return this;
		}

		public C g() {
			return factory.apply(this);
		}
	}

	/** Result of a list call; a() gives the items. */
	public static class Listing<T> {
		private final List<T> items;

		public Listing(List<T> items) {
			this.items = items;
		}

		public List<T> a() {
			return items;
		}
	}
}
