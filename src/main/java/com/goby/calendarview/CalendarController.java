package com.goby.calendarview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * Passes calendar events between the parts of one screen. There is one controller per Context.
 * Contexts and listeners are held weakly, since nobody unregisters.
 */
public class CalendarController {

	private static final WeakHashMap<Context, CalendarController> instances = new WeakHashMap<Context, CalendarController>();

	private final LinkedHashMap<Integer, WeakReference<CalendarEventListener>> handlers = new LinkedHashMap<Integer, WeakReference<CalendarEventListener>>();
	private final ArrayList<WeakReference<CalendarEventListener>> listeners = new ArrayList<WeakReference<CalendarEventListener>>();

	private CalendarController() {
	}

	public static synchronized CalendarController getInstance(Context context) {
		CalendarController controller = instances.get(context);
		if (controller == null) {
			controller = new CalendarController();
			instances.put(context, controller);
		}
		return controller;
	}

	/**
	 * Registers the handler of the view with this id, replacing any earlier one.
	 */
	public void attach(int viewId, CalendarEventListener handler) {
		handlers.put(viewId, new WeakReference<CalendarEventListener>(handler));
	}

	public void addListener(CalendarEventListener listener) {
		listeners.add(new WeakReference<CalendarEventListener>(listener));
	}

	/**
	 * Delivers the event on the UI thread to every handler and listener whose mask has its type,
	 * attached handlers first.
	 */
	public void sendEvent(final CalendarEvent event) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					sendEvent(event);
				}
			});
			return;
		}
		ArrayList<WeakReference<CalendarEventListener>> all = new ArrayList<WeakReference<CalendarEventListener>>(handlers.values());
		all.addAll(listeners);
		for (WeakReference<CalendarEventListener> ref : all) {
			CalendarEventListener listener = ref.get();
			if (listener != null && (listener.getSupportedEventTypes() & event.type) != 0)
				listener.handleEvent(event);
		}
	}
}
