/*
 * Pins the JVM-wide default time zone to Asia/Dhaka so the full formats show a fixed local time.
 * It then checks the four formatters on one RSS pubDate, and on text that does not parse.
 */
package com.velrifen.hifipublicrss.util;

import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class CustomFormateDateTest {

    @Test
    public void datesReadAsShortOrFullInEnglishOrBanglaAndOddTextComesBack() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka"));
        try {
            String pubDate = "Wed, 14 Oct 2015 10:30:00 +0000";
            assertEquals("14 Oct 2015", CustomFormateDate.getFormatedDate(pubDate));
            // 10:30 UTC is 16:30 in Dhaka, six hours ahead. English shows it as 04:30 PM, and the
            // Bangla form shows 16:30 in Bangla digits.
            assertEquals("Wednesday, 14 October 2015, 04:30 PM", CustomFormateDate.customFormatedDateForFullFeed(pubDate));
            assertEquals("১৪ অক্টোবর ২০১৫", CustomFormateDate.getFormatedDate_Bangla(pubDate));
            assertEquals("১৪ অক্টোবর ২০১৫, ১৬:৩০", CustomFormateDate.customFormatedDateForFullFeed_Bangla(pubDate));
            // Unparseable text, including the empty string, comes back unchanged.
            assertEquals("yesterday", CustomFormateDate.getFormatedDate("yesterday"));
            assertEquals("", CustomFormateDate.getFormatedDate_Bangla(""));
        } finally {
            // The previous zone is restored even when an assertion fails, so other tests keep
            // their own zone.
            TimeZone.setDefault(zone);
        }
    }
}
