/*
 * Tests the parser's date formats. Zoned text is read at its own offset, whichever of the two
 * offset spellings it uses. Zoneless text is read in the JVM's default zone.
 */
package com.belvivo.core.client;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class ParserTest {

    @Test
    public void datesWithAZoneAreReadInThatZone() throws ParseException {
        Date withAndroidZone = Parser.DATE_FORMAT_UNIVERSAL_WITH_ANDROID_ZONE.parse("2020-01-31T12:00:00+0100");
        Date withZone = Parser.ZoneParser.DATE_FORMAT_UNIVERSAL_WITH_ZONE.parse("2020-01-31T12:00:00+01:00");

        // The expected value here and the one in the zoneless test differ by 3,600,000 ms, one
        // hour, which matches the +01:00 here against the +02:00 default there.
        assertEquals(1580468400000L, withAndroidZone.getTime());
        assertEquals(withAndroidZone, withZone);
    }

    @Test
    public void datesWithoutAZoneAreReadInTheDevicesZone() throws ParseException {
        TimeZone previous = TimeZone.getDefault();
        // A fixed default zone makes the zoneless results independent of the machine running the
        // test.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            assertEquals(1580464800000L, Parser.DATE_FORMAT_UNIVERSAL_WITHOUT_ZONE.parse("2020-01-31T12:00:00").getTime());
            assertEquals(1580464800000L, Parser.DATE_FORMAT_LEGACY_UNIVERSAL.parse("2020-01-31 12:00:00").getTime());
        } finally {
            // The previous default is restored even if an assertion fails, so other tests in the
            // same JVM keep their zone.
            TimeZone.setDefault(previous);
        }
    }
}
