/*
 * Starts an automatic backup when its broadcast arrives. It reads the auto-backup switch and the
 * SD card and Dropbox target settings from the default preferences, and the backup password from a
 * private preferences file, then runs an ExportAsyncTask with a target code. When Dropbox is
 * chosen, a session is first built from any stored access key and secret, and the export runs only
 * if isDropBoxLogin comes back true. BackupScheduler is called on every broadcast, whether or not
 * an export ran.
 */
package com.callanor.android.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dropbox.client2.a_2;
import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;
import com.dropbox.client2.c.n;
import com.callanor.android.util.Utils;

public class OnBackupReceiver extends BroadcastReceiver {
	static String TAG = "OnBackupReceiver";

	Context ctx;
	BackupHelper backupHelper;
	a_2<com.dropbox.client2.android.a_2> mDropboxApi;
	boolean isDropBoxLogin = false;
	String autoPassword;
	long tgtBackupDate;
	// Keeps the broadcast open until the export task is done, so the process is not dropped.
	PendingResult pendingResult;
	
	// You don't need to change this.
	private static final n DROPBOX_ACCESS_TYPE = n.APP_FOLDER;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = context;
		tgtBackupDate = intent.getLongExtra("data", 0);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean autoBackup = prefs.getBoolean("autobackupPref", false);
		boolean ad2DropBox = prefs.getBoolean("autobackupDropboxPref", false);
		boolean ad2Sdcard = prefs.getBoolean("autobackupSdcardPref", true);
		
		SharedPreferences preferences = context.getSharedPreferences("_pref_callanor_setting", 0);
		autoPassword = preferences.getString("_pref_autobackup_pwd", "abc123");
		
		OnBackupReceiver$ExportAsyncTask task = new OnBackupReceiver$ExportAsyncTask(this);
		
		// 0: ad2Sd only, 1: ad2DropBox, 2:both SDcard and DropBox, -1:invalid
		int ad2Disk = -1;
		
		// Target code example: SD card alone gives 0, Dropbox alone 1, both 2. With neither it
		// stays -1, but the check below then skips the task, so -1 never reaches it.
		if (ad2Sdcard && ! ad2DropBox ){
			ad2Disk = 0;			
		}else if (! ad2Sdcard &&  ad2DropBox ){
			ad2Disk = 1;
		}else if (ad2Sdcard &&  ad2DropBox ){
			ad2Disk = 2;
		}
		
		
		if (autoBackup && (ad2Sdcard || ad2DropBox) ){
			// When Dropbox is selected, even together with the SD card, a false login check skips
			// the whole export, including the SD card copy.
			if (ad2DropBox){
				checkDropBoxLogin();
				if (isDropBoxLogin){
					task.execute(new String[] {Integer.toString(ad2Disk)});
				}				
			}else{
				task.execute(new String[] {Integer.toString(ad2Disk)});
			}
		}
		// Runs outside the autoBackup check, so the scheduler also hears about a disabled setting.
		BackupScheduler.scheduleNextBackup(ctx, autoBackup);
	}

	private void checkDropBoxLogin(){
		com.dropbox.client2.android.a_2 session = buildDropboxSession();
		mDropboxApi = new a_2<com.dropbox.client2.android.a_2>(session);
		checkDropboxAppKeySetup();
		
		isDropBoxLogin = mDropboxApi.a().g();
	}

	private com.dropbox.client2.android.a_2 buildDropboxSession() {
		l appInfo = new l("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		
		com.dropbox.client2.android.a_2 session;
		
		String[] stored = getKeys();
		if (stored != null) {
			k accessToken = new k(stored[0], stored[1]);
			session = new com.dropbox.client2.android.a_2(appInfo, DROPBOX_ACCESS_TYPE, accessToken);
		} else {
			session = new com.dropbox.client2.android.a_2(appInfo, DROPBOX_ACCESS_TYPE);
		}
		
		return session;
	}

	private void checkDropboxAppKeySetup() {
		// Check if the app has set up its manifest properly.
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		// The test URI uses the scheme the manifest must register. If no activity resolves it,
		// only a message is shown and the login check continues.
		String scheme = "db-YOUR_DROPBOX_APP_KEY";
		String uri = scheme + "://" + "1" + "/test";
		testIntent.setData(Uri.parse(uri));
		
		PackageManager pm = ctx.getPackageManager();
		if (0 == pm.queryIntentActivities(testIntent, 0).size()) {
			Utils.info(ctx,"URL scheme in your app's " +
					"manifest is not set up correctly. You should have a " +
					"com.dropbox.client2.android.AuthActivity with the " +
					"scheme: " + scheme);
		}
		
	}

	/**
	 * Returns the key and secret from the "prefs" file, or null unless both are set. On null,
	 * buildDropboxSession makes a session without them.
	 */
	private String[] getKeys() {
		SharedPreferences prefs = ctx.getSharedPreferences("prefs", 0);
		String key = prefs.getString("ACCESS_KEY", null);
		String secret = prefs.getString("ACCESS_SECRET", null);
		if (key != null && secret != null) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		} else {
			return null;
		}
	}
}
