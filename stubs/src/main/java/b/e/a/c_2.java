// Stand-in for the obfuscated name of org.joda.time.DateTime: hands on to Joda-Time.
package b.e.a;

import java.util.Date;

import org.joda.time.DateTime;

public class c_2 extends CalendarDate {
	/** Stand-in for DateTime.Property. */
	public static class Property {
		private final DateTime.Property p;

		Property(DateTime.Property p) {
			this.p = p;
		}

		public int f() {
			return p.getMaximumValue();
		}
	}

	public c_2() {
	}

	public c_2(long millis) {
		super(millis);
	}

	/** Any instant Joda converts (Date, Calendar, Long...); null means now. */
	public c_2(Object instant) {
		super(new DateTime(instant));
	}

	public c_2(int year, int month, int day, int hour, int minute) {
		super(year, month, day, hour, minute);
	}

	/** The first of the month at midnight; used for the month's length. */
	public c_2(int year, int month) {
		super(year, month, 1, 0, 0);
	}

	c_2(DateTime dt) {
		super(dt);
	}

	public c_2 a() {
		return new c_2(joda().toDateTime());
	}

	public c_2 b() {
		return new c_2(joda().withTimeAtStartOfDay());
	}

	public long c() {
		return joda().getMillis();
	}

	public c_2 c_() {
		return new c_2(joda().withTimeAtStartOfDay());
	}

	public s d_() {
		return new s(joda().toLocalDate());
	}

	public Property e() {
		return new Property(joda().dayOfMonth());
	}

	public int f() {
		return joda().getYear();
	}

	public int h() {
		return joda().getMonthOfYear();
	}

	public int i() {
		return joda().getYear();
	}

	public int j() {
		return joda().getDayOfMonth();
	}

	public int k() {
		return joda().getDayOfWeek();
	}

	public k n() {
		return new k(joda().getZone());
	}

	public Date o() {
		return joda().toDate();
	}

	public boolean p() {
		return joda().isBeforeNow();
	}

	public c_2 a(int years) {
		return new c_2(joda().plusYears(years));
	}

	public c_2 b(int months) {
		return new c_2(joda().plusMonths(months));
	}

	public c_2 c(int weeks) {
		return new c_2(joda().plusWeeks(weeks));
	}

	public c_2 d(int days) {
		return new c_2(joda().plusDays(days));
	}

	public c_2 e(int hours) {
		return new c_2(joda().plusHours(hours));
	}

	public c_2 f(int minutes) {
		return new c_2(joda().plusMinutes(minutes));
	}

	public c_2 g(int millis) {
		return new c_2(joda().plusMillis(millis));
	}

	public c_2 h(int days) {
		return new c_2(joda().minusDays(days));
	}

	public c_2 i(int hours) {
		return new c_2(joda().minusHours(hours));
	}

	public c_2 j(int minutes) {
		return new c_2(joda().minusMinutes(minutes));
	}

	public boolean b(long millis) {
		return joda().isBefore(millis);
	}

	public boolean c(long millis) {
		return joda().isEqual(millis);
	}

	public boolean b(c_2 other) {
		return joda().isAfter(other.joda());
	}

	public c_2 a(k zone) {
		return new c_2(joda().withZone(zone.zone));
	}

	public c_2 b(k zone) {
		return new c_2(joda().withZoneRetainFields(zone.zone));
	}
}
