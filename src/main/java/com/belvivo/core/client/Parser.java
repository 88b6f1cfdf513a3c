/*
 * Provides shared DateFormat constants for the service's dates. Each constant is a
 * ThreadSafeDateFormat that keeps a separate formatter per thread. A call on a constant goes to
 * the calling thread's copy, which is created on first use and set to the device's current default
 * zone before every call. The copies are strict, so an impossible date such as February 30 fails
 * instead of rolling over.
 */
package com.belvivo.core.client;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date formats of the service's JSON. Every format is shared by all threads, so each thread
 * formats and parses with its own copy. Patterns use US digits whatever the device language;
 * times without a zone are read and written in the device's time zone.
 */
public final class Parser {

    /**
     * ISO date and time with a "+hhmm" zone, e.g. "2020-01-31T12:00:00+0100", which every API
     * level reads and writes. Used for ItemCreated and ItemChanged.
     */
    public static final DateFormat DATE_FORMAT_UNIVERSAL_WITH_ANDROID_ZONE = new ThreadSafeDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * ISO date and time without a zone, e.g. "2020-01-31T12:00:00". Used for every other date.
     */
    public static final DateFormat DATE_FORMAT_UNIVERSAL_WITHOUT_ZONE = new ThreadSafeDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    /**
     * Date and time separated by a space instead of 'T', e.g. "2020-01-31 12:00:00"; the first
     * fallback for strings that are not ISO. Any text after the seconds is ignored.
     */
    public static final DateFormat DATE_FORMAT_LEGACY_UNIVERSAL = new ThreadSafeDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The device's own medium date and time format; the last fallback.
     */
    public static final DateFormat DATE_FORMAT_LOCAL = new ThreadSafeDateFormat(null, null);

    /**
     * Private, as the class only holds constants.
     */
    private Parser() {
    }

    /**
     * Kept apart so that the zone pattern letter 'X', known only from API 24, is met only when
     * this class is first used.
     */
    public static final class ZoneParser {

        /**
         * ISO date and time with an ISO zone, e.g. "2020-01-31T12:00:00+01:00" or
         * "2020-01-31T11:00:00Z". Needs API 24 or newer.
         */
        public static final DateFormat DATE_FORMAT_UNIVERSAL_WITH_ZONE = new ThreadSafeDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

        private ZoneParser() {
        }
    }

    /**
     * Hands every call to a SimpleDateFormat of the calling thread, since SimpleDateFormat keeps
     * state while it works.
     */
    private static final class ThreadSafeDateFormat extends DateFormat {

        private final String pattern;

        private final Locale locale;

        /**
         * initialValue runs once per thread, on that thread's first get, so each thread builds one
         * copy and keeps it.
         */
        private final ThreadLocal<DateFormat> formats = new ThreadLocal<DateFormat>() {
            @Override
            protected DateFormat initialValue() {
                return ThreadSafeDateFormat.this.createFormat();
            }
        };

        /**
         * A null pattern stands for the locale's medium date and time format.
         */
        ThreadSafeDateFormat(String pattern, Locale locale) {
            this.pattern = pattern;
            this.locale = locale;

            // The base class reads these in equals, hashCode and clone; the copies of the threads
            // never use them.
            DateFormat prototype = createFormat();
            // calendar and numberFormat are protected DateFormat fields that stay null unless they
            // are set. Taking them from a throwaway copy fills them without sharing that copy with
            // any thread.
            this.calendar = prototype.getCalendar();
            this.numberFormat = prototype.getNumberFormat();
        }

        private DateFormat createFormat() {
            // With a null pattern the locale is never read, so DATE_FORMAT_LOCAL follows the
            // device's default locale.
            DateFormat format = (this.pattern == null)
                    ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
                    : new SimpleDateFormat(this.pattern, this.locale);
            // Strict parsing makes "2020-13-01T00:00:00" fail instead of becoming January of the
            // next year.
            format.setLenient(false);
            return format;
        }

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
            return getFormat().format(date, toAppendTo, fieldPosition);
        }

        @Override
        public Date parse(String source, ParsePosition pos) {
            // On failure parse returns null and leaves the error in pos. The base class's
            // parse(String) turns that into a ParseException.
            return getFormat().parse(source, pos);
        }

        /**
         * The copy of this thread, set to the current default time zone, so a zone change of the
         * device applies at once.
         */
        private DateFormat getFormat() {
            DateFormat format = this.formats.get();
            // Setting the zone on every call stops a copy made before a zone change from using the
            // old zone.
            format.setTimeZone(TimeZone.getDefault());
            return format;
        }

        @Override
        public boolean equals(Object obj) {
            // Identity equality, paired with an identity hashCode, so the base class's comparison
            // of calendar and number format is not used.
            return this == obj;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
