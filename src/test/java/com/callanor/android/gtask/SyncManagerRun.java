package com.callanor.android.gtask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does what the platform's sync manager does with the app's last sync request for an account:
 * binds SyncService (as the manifest declares it) and starts the sync on the adapter's binder, on
 * the adapter's own thread, then waits for it to finish. Robolectric only records requests.
 */
public class SyncManagerRun {
	static final String AUTHORITY = "com.gobynotefree.android";

	public static Bundle lastRequest(Account account) {
		return ShadowContentResolver.getStatus(account, AUTHORITY).syncExtras;
	}

	public static void run(Account account) throws Exception {
		run(account, lastRequest(account));
	}

	public static void run(Account account, Bundle extras) throws Exception {
		// The service keeps its adapter in a static; a new test has a new application.
		Field adapter = SyncService.class.getDeclaredField("syncAdapter");
		adapter.setAccessible(true);
		adapter.set(null, null);
		Intent intent = new Intent("android.content.SyncAdapter");
		ISyncAdapter sync = ISyncAdapter.Stub.asInterface(
				Robolectric.buildService(SyncService.class, intent).create().get().onBind(intent));
		final CountDownLatch done = new CountDownLatch(1);
		// The adapter takes calls from the system only.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		sync.startSync(new ISyncContext.Stub() {
			@Override
			public void sendHeartbeat() {
			}

			@Override
			public void onFinished(SyncResult result) {
				done.countDown();
			}
		}, AUTHORITY, account, extras);
		ShadowBinder.reset();
		// The adapter's thread hands broadcasts to the main looper, so it runs while waiting.
		for (int i = 0; i < 6000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the sync did not finish", done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
