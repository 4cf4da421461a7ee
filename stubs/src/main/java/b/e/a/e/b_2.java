// Stand-in for the obfuscated name of org.joda.time.format.DateTimeFormatter: hands on to Joda-Time.
package b.e.a.e;

import b.e.a.c_2;

import org.joda.time.format.DateTimeFormatter;

public class b_2 {
	private final DateTimeFormatter f;

	b_2(DateTimeFormatter f) {
		this.f = f;
	}

	public String a(c_2 instant) {
		return f.print(instant.joda());
	}
}
