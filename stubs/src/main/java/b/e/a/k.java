// Stand-in for the obfuscated name of org.joda.time.DateTimeZone: hands on to Joda-Time.
package b.e.a;

import org.joda.time.DateTimeZone;

public class k {
	public static final k a = new k(DateTimeZone.UTC);

	final DateTimeZone zone;

	k(DateTimeZone zone) {
		this.zone = zone;
	}
}
