package com.callanor.android.gtask;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the SyncAdapter for the sync manager, which binds to it for the
 * "com.gobynotefree.android" authority.
 */
public class SyncService extends Service {

	private static SyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		synchronized (SyncService.class) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
