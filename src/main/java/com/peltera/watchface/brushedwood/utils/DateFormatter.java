/*
 * Builds the date text for the face from a numeric format choice and an abbreviation flag,
 * formatting the current moment each time it is called.
 */
package com.peltera.watchface.brushedwood.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats today's date for the date plate, in the default zone and locale.
 */
public class DateFormatter {

    private final int dateFormat;
    private final boolean isAbrev;

    /**
     * dateLines is taken for the callers' signature; the face draws one line.
     */
    public DateFormatter(int dateLines, int dateFormat, boolean isAbrev) {
        this.dateFormat = dateFormat;
        this.isAbrev = isAbrev;
    }

    /**
     * Entry 0 is the date: format 0 "d", 1 "EEEE d", anything else "EEEE MMM, d". An abbreviated
     * date shortens the day name to three letters.
     */
    public String[] getDateStringArray() {
        String pattern;
        if (dateFormat == 0) {
            pattern = "d";
        } else if (dateFormat == 1) {
            pattern = "EEEE d";
        } else {
            pattern = "EEEE MMM, d";
        }
        if (isAbrev) {
            // Only the day-name field is shortened, so "EEEE MMM, d" becomes "EEE MMM, d", and
            // format 0, which has no day name, stays unchanged.
            pattern = pattern.replace("EEEE", "EEE");
        }
        // A new formatter and a new array are made on every call.
        return new String[]{new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date())};
    }
}
