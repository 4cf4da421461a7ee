// Stand-in for the project's readable alias of org.joda.time.DateTime. DateTime is final, so this
// extends DateTime's own base, org.joda.time.base.BaseDateTime (same millis, ISO chronology, default
// zone); toDateTime() gives it as a DateTime.
package b.e.a;

import org.joda.time.base.BaseDateTime;

public class CalendarDay extends BaseDateTime {
	public CalendarDay() {
	}

	public CalendarDay(long millis) {
		super(millis);
	}

	public int getDayIndex() {
		return getDayOfYear();
	}
}
