// Stand-in for Google HTTP client 1.x DateTime (obfuscated a() = epoch ms): an RFC 3339 time value.
package com.google.api.client.util;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.TimeZone;

public class DateTime {
	private static final DateTimeFormatter RFC3339 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

	private long value;
	/** Minutes east of UTC; null is written as UTC. */
	private Integer tzShift;

	public DateTime(long value, Integer tzShift) {
		this.value = value;
		this.tzShift = tzShift;
	}

	public DateTime(Date date, TimeZone zone) {
		this(date.getTime(), zone.getOffset(date.getTime()) / 60000);
	}

	public long a() {
		return value;
	}

	@Override
	public String toString() {
		ZoneOffset offset = ZoneOffset.ofTotalSeconds(tzShift == null ? 0 : tzShift * 60);
		return RFC3339.format(OffsetDateTime.ofInstant(Instant.ofEpochMilli(value), offset));
	}
}
