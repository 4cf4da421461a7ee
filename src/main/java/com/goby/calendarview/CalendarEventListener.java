package com.goby.calendarview;

/**
 * Receiver of the events a CalendarController passes on.
 */
public interface CalendarEventListener {

	/**
	 * Bit mask of the event types this listener wants.
	 */
	long getSupportedEventTypes();

	void handleEvent(CalendarEvent event);
}
