// Stand-in for the obfuscated name of org.joda.time.LocalDate: hands on to Joda-Time.
package b.e.a;

import org.joda.time.LocalDate;

public class s {
	private final LocalDate date;

	s(LocalDate date) {
		this.date = date;
	}

	public s b(int days) {
		return new s(date.plusDays(days));
	}

	public s c(int days) {
		return new s(date.minusDays(days));
	}

	/** Midnight at the start of this day in the given zone. */
	public c_2 a(k zone) {
		return new c_2(date.toDateTimeAtStartOfDay(zone.zone));
	}
}
