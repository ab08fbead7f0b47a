/*
 * Parses a pubDate with a fixed English RFC 822-style pattern and writes it again with one of four
 * output patterns. The two Bangla variants put Bengali month names in through DateFormatSymbols
 * and then map ASCII digits to Bengali ones. The output is in the default time zone.
 */
package com.velrifen.hifipublicrss.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns an RSS pubDate such as "Wed, 14 Oct 2015 10:30:00 +0000" into the dates shown in rows and
 * articles, in English or in Bangla with Bengali digits and month names. Text that does not parse
 * comes back as given.
 */
public class CustomFormateDate {

    /**
     * These replace only the full month names, so they appear only through MMMM, which both Bangla
     * patterns use; an MMM field would still print English short months.
     */
    static final String[] MONTHS_BANGLA = {"জানুয়ারি", "ফেব্রুয়ারি", "মার্চ", "এপ্রিল", "মে", "জুন",
            "জুলাই", "আগস্ট", "সেপ্টেম্বর", "অক্টোবর", "নভেম্বর", "ডিসেম্বর"};

    public static String getFormatedDate(String pubDate) {
        return format(pubDate, "dd MMM yyyy", false);
    }

    public static String customFormatedDateForFullFeed(String pubDate) {
        return format(pubDate, "EEEE, dd MMMM yyyy, hh:mm a", false);
    }

    public static String getFormatedDate_Bangla(String pubDate) {
        return format(pubDate, "dd MMMM yyyy", true);
    }

    public static String customFormatedDateForFullFeed_Bangla(String pubDate) {
        return format(pubDate, "dd MMMM yyyy, HH:mm", true);
    }

    /**
     * Locale.ENGLISH on both sides lets the English day and month names in the feed parse on any
     * device locale. For example, "Wed, 14 Oct 2015 10:30:00 +0000" with "dd MMM yyyy" gives "14
     * Oct 2015" wherever that instant still falls on 14 October.
     */
    static String format(String pubDate, String pattern, boolean bangla) {
        SimpleDateFormat writeFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (bangla) {
            DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
            symbols.setMonths(MONTHS_BANGLA);
            writeFormat.setDateFormatSymbols(symbols);
        }
        try {
            String date = writeFormat.format(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",
                    Locale.ENGLISH).parse(pubDate));
            if (!bangla) {
                return date;
            }
            StringBuilder digits = new StringBuilder();
            for (char c : date.toCharArray()) {
                // Adding U+09E6 minus '0' maps each ASCII digit to the Bengali digit of the same
                // value, so '2' becomes U+09E8. Every other character passes through unchanged.
                digits.append(c >= '0' && c <= '9' ? (char) (c - '0' + '\u09E6') : c);
            }
            return digits.toString();
        } catch (ParseException e) {
            return pubDate;
        }
    }
}
