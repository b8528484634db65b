/*
 * Holds a size as a number plus a unit suffix and converts between units on a 1024 base. The
 * static format picks the largest unit not above a byte count and scales through the private
 * format helper, while inMB rescales an existing value to megabytes. Every value passes through
 * setNumber, so it always holds at most two decimals.
 */
package com.brasanix.dictafonus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MemorySize {

    public static final String BYTE = "B";
    public static final String KILOBYTE = "KB";
    public static final String MEGABYTE = "MB";
    public static final String GIGABYTE = "GB";
    public static final String TERBYTE = "TB";

    /**
     * Each unit is 1024 times the previous one, so ONE_TB is 2^40, which a long holds easily.
     */
    public static final long ONE_B = 1;
    public static final long ONE_KB = ONE_B * 1024;
    public static final long ONE_MB = ONE_KB * 1024;
    public static final long ONE_GB = ONE_MB * 1024;
    public static final long ONE_TB = ONE_GB * 1024;

    private double number;
    private String suffix;

    public MemorySize(double number, String suffix) {
        setNumber(number);
        setSuffix(suffix);
    }

    public double getNumber() {
        return number;
    }

    /**
     * Rounds by formatting to text and parsing it back. With the default half-even rounding,
     * 1.23456 becomes "1.23" and then 1.23, and 0.5 becomes ".5", which Double.valueOf still reads
     * as 0.5.
     */
    public void setNumber(double number) {
        // Fixed symbols so the formatted text can always be parsed back
        DecimalFormat dForm = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
        this.number = Double.valueOf(dForm.format(number));
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String toString() {
        // Joins the number and suffix with a space, for example "1.5 KB".
        return "" + this.number + " " + this.suffix;
    }

    /**
     * Multiplies or divides by 1024 once per step between units. For example, 2048 KB gives 2.0 MB
     * and 1.5 GB gives 1536.0 MB, and the constructor rounds the result again.
     */
    public MemorySize inMB() {
        if (!suffix.equals(MEGABYTE)) {
            if (suffix.equals(BYTE)) {
                return new MemorySize(number / 1024d / 1024d, MEGABYTE);
            } else if (suffix.equals(KILOBYTE)) {
                return new MemorySize(number / 1024d, MEGABYTE);
            } else if (suffix.equals(GIGABYTE)) {
                return new MemorySize(number * 1024d, MEGABYTE);
            } else if (suffix.equals(TERBYTE)) {
                return new MemorySize(number * 1024d * 1024d, MEGABYTE);
            } else {
                // Any suffix other than the five constants yields zero megabytes instead of an
                // error.
                return new MemorySize(0, MEGABYTE);
            }
        } else {
            // Already in megabytes, so the same object is returned rather than a new one.
            return this;
        }
    }

    /**
     * Convert a file size to a human readable representation with properly set
     * suffix
     */
    public static MemorySize format(long sizeInBytes) {
        // Constants used for determining the most appropriate size suffix

        // An array containing the values of all different size suffixes
        long[] sizeConstants = new long[5];
        sizeConstants[0] = ONE_TB;
        sizeConstants[1] = ONE_GB;
        sizeConstants[2] = ONE_MB;
        sizeConstants[3] = ONE_KB;
        sizeConstants[4] = ONE_B;

        // An array containing the different size suffixes mapping the values
        // in the sizeConstants array
        String[] sizeSuffixes = new String[5];
        sizeSuffixes[0] = TERBYTE;
        sizeSuffixes[1] = GIGABYTE;
        sizeSuffixes[2] = MEGABYTE;
        sizeSuffixes[3] = KILOBYTE;
        sizeSuffixes[4] = BYTE;

        // Zero and negative sizes are rejected, so every size that reaches the loop is at least
        // ONE_B and always finds a match.
        if (sizeInBytes < 1) {
            throw new IllegalArgumentException("Invalid file size: " + sizeInBytes);
        }

        MemorySize memSize = new MemorySize(0, BYTE);

        // Constants run from largest to smallest, so the first one not above the size wins. For
        // 1536, TB, GB and MB are skipped, KB matches, and the result is 1536 / 1024 = 1.5 KB.
        for (int i = 0; i < sizeConstants.length; i++) {
            if (sizeInBytes >= sizeConstants[i]) {
                memSize.setNumber(format(sizeInBytes, sizeConstants[i]));
                memSize.setSuffix(sizeSuffixes[i]);
                break;
            }
        }

        return memSize;
    }

    public static MemorySize convert(MemorySize memorySize, String suffix) {
        if (!memorySize.getSuffix().equalsIgnoreCase(suffix)) {
            return null;
        } else {
            return memorySize;
        }
    }

    private static double format(long value, long divider) {
        // With divider 1 the byte count is returned unchanged, so 900 bytes stays 900 B.
        return divider > 1 ? (double) value / divider : value;
    }
}
