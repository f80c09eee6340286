/*
 * Holds a UTC instant as whole epoch seconds plus a fraction in [0, 1), along with a LocalDateTime
 * built once for the calendar fields. Every constructor passes through the protected one, which
 * splits any double seconds into that pair. add rebuilds through the same path, so arithmetic
 * keeps the split.
 */
package net.galdaza.util;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * An instant in UTC with fractional seconds. Kept as whole epoch seconds plus a fraction in [0, 1),
 * so the fraction does not lose precision.
 */
public class TimeInstant {

	protected final long epochSecond;
	protected final double fraction;
	protected final LocalDateTime dateTime;

	/**
	 * month 1-12. Fields out of range carry over: minute 61 is the next hour plus one minute,
	 * negative seconds borrow from the minute.
	 */
	public TimeInstant(int year, int month, int date, int hour, int min, double sec) {
		// Starts from January 1 and adds each field as a period, so out-of-range values roll over;
		// sec then goes through the splitting constructor.
		this(LocalDateTime.of(year, 1, 1, 0, 0).plusMonths(month - 1L).plusDays(date - 1L)
				.plusHours(hour).plusMinutes(min).toEpochSecond(ZoneOffset.UTC), sec);
	}

	/** Seconds since 1970-01-01 00:00:00 UTC. */
	public TimeInstant(double epochSeconds) {
		this(0L, epochSeconds);
	}

	protected TimeInstant(long whole, double seconds) {
		// Floor rather than truncation keeps the fraction non-negative: -0.25 gives floor -1 and
		// fraction 0.75.
		double floor = Math.floor(seconds);
		epochSecond = whole + (long) floor;
		fraction = seconds - floor;
		dateTime = LocalDateTime.ofEpochSecond(epochSecond, 0, ZoneOffset.UTC);
	}

	public double getEpochSeconds() {
		return epochSecond + fraction;
	}

	/** A new instant seconds later (earlier when negative). */
	public TimeInstant add(double seconds) {
		// Passes the current whole seconds, so only fraction plus seconds is split again; for
		// example, fraction 0.75 plus 0.5 carries one whole second.
		return new TimeInstant(epochSecond, fraction + seconds);
	}

	public int getYear() {
		return dateTime.getYear();
	}

	/** 1-12. */
	public int getMonth() {
		return dateTime.getMonthValue();
	}

	public int getDate() {
		return dateTime.getDayOfMonth();
	}

	public int getDayOfYear() {
		return dateTime.getDayOfYear();
	}

	public int getHours() {
		return dateTime.getHour();
	}

	public int getMinutes() {
		return dateTime.getMinute();
	}

	/** Seconds of the minute, with fraction. */
	public double getSeconds() {
		return dateTime.getSecond() + fraction;
	}

	/** "YYYY-MM-DD hh:mm:ss.sss" (rounded to the millisecond). */
	public String toString() {
		long millis = Math.round(fraction * 1000.);
		// Rounding can reach 1000 ms: fraction 0.9996 rounds to 1000. The second then rolls
		// forward, and millis % 1000 prints 000.
		LocalDateTime t = millis < 1000 ? dateTime : dateTime.plusSeconds(1);
		return String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", t.getYear(), t.getMonthValue(),
				t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), millis % 1000);
	}
}
