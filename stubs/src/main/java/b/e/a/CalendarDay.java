// Stand-in for the project's readable alias of the obfuscated org.joda.time.DateTime (subclass of c_2): hands on to Joda-Time.
package b.e.a;

public class CalendarDay extends c_2 {
	public CalendarDay() {
	}

	public CalendarDay(long millis) {
		super(millis);
	}

	public long getMillis() {
		return joda().getMillis();
	}

	public int getDayIndex() {
		return joda().getDayOfYear();
	}
}
