// Stand-in for the obfuscated name of the support library's NotificationCompat.Builder: hands on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class ah {
	private static final String CHANNEL = "default";
	private final Notification.Builder builder;

	public ah(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
	}

	public ah a(int icon) { builder.setSmallIcon(icon); return this; }

	public ah a(CharSequence title) { builder.setContentTitle(title); return this; }

	public ah b(CharSequence text) { builder.setContentText(text); return this; }

	public ah a(long when) { builder.setWhen(when); return this; }

	public ah a(Bitmap icon) { builder.setLargeIcon(icon); return this; }

	public ah a() { builder.setAutoCancel(true); return this; }

	public ah a(int icon, CharSequence title, PendingIntent intent) { builder.addAction(icon, title, intent); return this; }

	public ah a(PendingIntent intent) { builder.setContentIntent(intent); return this; }

	public Notification b() { return builder.build(); }
}
