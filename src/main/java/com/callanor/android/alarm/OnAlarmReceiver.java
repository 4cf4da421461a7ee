package com.callanor.android.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.callanor.android.CallaNor;
import com.callanor.android.activity.TodoDetailView;
import com.callanor.android.models.FolderIcons;
import com.callanor.android.models.Note;
import com.callanor.android.models.NoteFolder;
import com.callanor.android.util.StringHelper;
import com.gobynotefree.android.R;

import java.util.ArrayList;
import java.util.Random;

public class OnAlarmReceiver extends BroadcastReceiver {
	static String TAG = "OnAlarmReceiver";
	
	public static final String defaultRingtone = Settings.System.DEFAULT_NOTIFICATION_URI
			.toString();

	private static MediaPlayer mPlayer = null;
	private static PowerManager.WakeLock lockStatic = null;

	long tgtAlarmDate;
	Context ctx;

	@Override
	public void onReceive(Context cxt, Intent intent) {
		Log.d(TAG, "[onReceive]");
		
		// The lock is acquired before the work is handed off. Its reference count pairs with the
		// release in AlarmAsyncTask.onPostExecute, keeping the CPU awake while the background work
		// continues after onReceive returns.
		getLock(cxt).acquire();
		
		ctx = cxt;
		
		tgtAlarmDate = intent.getLongExtra("data", 0);
		new AlarmAsyncTask(this).execute();
	}

	/**
	 * Lazily creates one process-wide wake lock; synchronized so that concurrent first calls
	 * cannot create two. With reference counting, each acquire needs its own release before the
	 * lock drops.
	 */
	synchronized static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			Log.d(TAG, "PowerManager.PARTIAL_WAKE_LOCK");	
			
			PowerManager mgr = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE,
					TAG);
			lockStatic.setReferenceCounted(true);
		}

		return (lockStatic);
	}

	final void doNotificationWork() {
		Log.d(TAG, "Alarmdate exta on service : " + tgtAlarmDate);

		// get icon id
		SharedPreferences pref = ctx.getSharedPreferences(
				"_pref_callanor_setting", Context.MODE_PRIVATE);
		// The icon key from settings selects a drawable, and an unknown key keeps the default
		// icon.
		String iconId = pref.getString("_pref_notify_icon_key", "default");

		int iconResid = R.drawable.ic_notify;
		if (iconId.equals("default")) {
			iconResid = R.drawable.ic_notify;
		} else if (iconId.equals("bear")) {
			iconResid = R.drawable.ic_teddy_bear;
		} else if (iconId.equals("alien")) {
			iconResid = R.drawable.ic_alien;
		} else if (iconId.equals("calendar")) {
			iconResid = R.drawable.ic_calendar;
		} else if (iconId.equals("clock")) {
			iconResid = R.drawable.ic_clock;
		} else if (iconId.equals("dog")) {
			iconResid = R.drawable.ic_dog;
		} else if (iconId.equals("emoticon")) {
			iconResid = R.drawable.ic_emoticon;
		} else if (iconId.equals("eye")) {
			iconResid = R.drawable.ic_eye;
		} else if (iconId.equals("smiley")) {
			iconResid = R.drawable.ic_smiley;
		} else if (iconId.equals("sniffer")) {
			iconResid = R.drawable.ic_sniffer;
		}

		ArrayList<Note> alist = CallaNor.getDB(ctx)
				.getTodoNextAlarmByTime(tgtAlarmDate);
		if(alist != null) {
			for(Note note : alist) {
				Random random = new Random();
				 
				int nid = random.nextInt(1000000);
				
				String desc = note.getDesc();
				desc = StringHelper.convertHTMLTagsForNotification(desc);
				
				NoteFolder folder = CallaNor.getDB(ctx).getNoteFolder(
					note.getNoteFolderId());
				Drawable dr = FolderIcons.getIconFromName(ctx.getResources(),
									folder.getImageName());
				// The folder icon becomes the large icon; this cast requires FolderIcons to return
				// a bitmap-backed drawable.
				Bitmap bm = ((BitmapDrawable) dr).getBitmap();

				Intent intent = new Intent();
				intent.setAction("com.callanor.android.NOTIFY_DONE");
				intent.putExtra("id", note.getNoteId());
				intent.putExtra("nid", nid);
				intent.putExtra("from", "complete");
				
				Intent intentSnooze = new Intent();
				intentSnooze.setAction("com.callanor.android.NOTIFY_SNOOZE");
				intentSnooze.putExtra("id", note.getNoteId());
				intentSnooze.putExtra("nid", nid);
				intentSnooze.putExtra("from", "snooze");
				
				Notification.Builder mBuilder =
				        new Notification.Builder(ctx)
				        	.setSmallIcon(iconResid)
				        	.setContentTitle(note.getTitle())
				        	.setContentText(desc)
				        	.setWhen(note.getDeadline().getTime())
				        	.setLargeIcon(bm)
				        	.setAutoCancel(true)
				        	.addAction(
				        		R.drawable.ic_action_tick, 
				        		ctx.getString(R.string.done), 
				        		PendingIntent.getBroadcast(
				        			ctx, nid, intent, 
				        			PendingIntent.FLAG_CANCEL_CURRENT))
				        	.addAction(
				        		R.drawable.ic_action_alarm, 
				        		ctx.getString(R.string.snooze), 
				        		PendingIntent.getBroadcast(
				        			ctx, nid, intentSnooze, 
				        			PendingIntent.FLAG_CANCEL_CURRENT));
				
				Intent resultIntent = new Intent(ctx, TodoDetailView.class);
				resultIntent.setAction(nid + "");
				// The nid as action and the unique data URI make each content intent distinct
				// under PendingIntent matching. Without them, request code 0 with
				// FLAG_UPDATE_CURRENT would reuse one PendingIntent and overwrite earlier
				// notifications' extras.
				resultIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				resultIntent.putExtra("id", note.getNoteId());
				resultIntent.putExtra("nid", nid);
				resultIntent.putExtra("from", "notification");
				
				// The stack builder object will contain an artificial back stack for the
				// started Activity.
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
				// Adds the back stack for the Intent (but not the Intent itself)
				stackBuilder.addParentStack(TodoDetailView.class);
				// Adds the Intent that starts the Activity to the top of the stack
				stackBuilder.addNextIntent(resultIntent);
				PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);
				
				NotificationManager notificationManager = (NotificationManager) ctx
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The Done and Snooze receivers cancel the notification with this same nid.
				notificationManager.notify(nid, mBuilder.build());

				playRing(note);
			}
		}

		AlarmHelper.scheduleAlarm(ctx);
	}

	private void playRing(Note note) {
		SharedPreferences pref = ctx.getSharedPreferences(
					"_pref_callanor_setting", Context.MODE_PRIVATE);

		int ringCount = 0;
		if (note.getImportance() == 3) {
			ringCount = pref.getInt("_pref_h_ring", 4);
		} else if (note.getImportance() == 2) {
			ringCount = pref.getInt("_pref_m_ring", 3);
		} else if (note.getImportance() == 1) {
			ringCount = pref.getInt("_pref_l_ring", 2);
		} else if (note.getImportance() == 0) {
			ringCount = pref.getInt("_pref_n_ring", 1);
		} else {
			ringCount = 1;
		}

		String prefSoundsKey = PreferenceManager
				.getDefaultSharedPreferences(ctx).getString(
						"pref_notif_sound_key", "");

		// An empty sound preference selects the system default notification sound; otherwise the
		// stored string is parsed as a URI.
		Uri UriSound = null;
		if (prefSoundsKey.equals("")) {
			UriSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Log.d(TAG, "Default : " + UriSound.toString());
		} else {
			Log.d(TAG, "Pref : " + prefSoundsKey.toString());
			UriSound = Uri.parse(prefSoundsKey);
		}

		Log.d(TAG, "Sounds URI = " + UriSound.toString());

		// MediaPlayer.create returns null when the sound cannot be prepared. The start calls then
		// throw NullPointerException, which the outer handler catches, and the release step below
		// is skipped.
		mPlayer = MediaPlayer.create(ctx, UriSound);

		// The wait grows with the ring number: for 3 rings the waits are 1 s, 2 s and 3 s, 6 s in
		// total before the last start.
		for (int i = 1; i < ringCount + 1; i++) {
			try {
				Log.d(TAG, "Ring :" + i);
				Thread.sleep(1000 * i);

				try {
					mPlayer.start();
				} catch (java.lang.IllegalStateException e) {
					Log.e(TAG, "MediaPlayer, IllegalStateException - " + e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Frees the player once its last ring has finished playing.
		if (mPlayer != null) {
			if (ringCount < 1) {
				mPlayer.release();
			} else {
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		}
	}
}
