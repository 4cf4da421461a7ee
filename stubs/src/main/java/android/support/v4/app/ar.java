// Stand-in for the obfuscated name of the support library's TaskStackBuilder: hands on to android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class ar {
	private final TaskStackBuilder builder;

	private ar(Context context) { builder = TaskStackBuilder.create(context); }

	public static ar a(Context context) { return new ar(context); }

	public ar a(Class<?> activity) { builder.addParentStack(activity); return this; }

	public ar a(Intent intent) { builder.addNextIntent(intent); return this; }

	public PendingIntent a() { return builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT); }
}
