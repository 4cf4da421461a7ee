// Stand-in for the project's readable wrapper of org.joda.time.DateTime: hands on to Joda-Time.
package b.e.a;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Hands each query, equality, hash and text to a wrapped Joda-Time DateTime; months count from
 * one.
 */
public class CalendarDate {
	private final DateTime dt;

	public CalendarDate() {
		this(new DateTime());
	}

	public CalendarDate(long millis) {
		this(new DateTime(millis));
	}

	public CalendarDate(int year, int month, int day, int hour, int minute) {
		this(new DateTime(year, month, day, hour, minute));
	}

	private CalendarDate(DateTime dt) {
		this.dt = dt;
	}

	public int getYear() {
		return dt.getYear();
	}

	public int getMonth() {
		return dt.getMonthOfYear();
	}

	public int getDay() {
		return dt.getDayOfMonth();
	}

	public Date toDate() {
		return dt.toDate();
	}

	public long getTimeMillis() {
		return dt.getMillis();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CalendarDate && dt.equals(((CalendarDate) o).dt);
	}

	@Override
	public int hashCode() {
		return dt.hashCode();
	}

	@Override
	public String toString() {
		return dt.toString();
	}
}
