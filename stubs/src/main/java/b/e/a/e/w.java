// Stand-in for the obfuscated name of org.joda.time.format.ISODateTimeFormat: hands on to Joda-Time.
package b.e.a.e;

import org.joda.time.format.ISODateTimeFormat;

public class w {
	/** yyyy-MM-dd'T'HH:mm:ss.SSSZZ (RFC 3339). */
	public static b_2 c() {
		return new b_2(ISODateTimeFormat.dateTime());
	}
}
