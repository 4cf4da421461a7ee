package com.goby.calendarview;

import android.text.format.Time;
import android.view.View;

/**
 * One calendar event. The type is a bit of the listeners' masks; 32 means a day was selected, with
 * the day in selectedTime and the tapped day cell in view.
 */
public class CalendarEvent {

	public long type;
	public Time selectedTime;
	public View view;

	public CalendarEvent(long type, Time selectedTime, View view) {
		this.type = type;
		this.selectedTime = selectedTime;
		this.view = view;
	}
}
