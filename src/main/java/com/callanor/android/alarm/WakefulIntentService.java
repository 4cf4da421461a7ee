/*
 * Abstract IntentService base with a static wake lock field; the constructor passes null as the
 * worker thread name.
 */
package com.callanor.android.alarm;

import android.app.IntentService;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
	private static PowerManager.WakeLock lockStatic = null;

	protected WakefulIntentService() {
		super(null);
	}
}
