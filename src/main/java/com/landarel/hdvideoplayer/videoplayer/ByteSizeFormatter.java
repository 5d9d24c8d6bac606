package com.landarel.hdvideoplayer.videoplayer;

import java.util.Locale;

/**
 * Short human-readable sizes for byte counts, in steps of 1024: B, KB, MB and GB.
 */
public class ByteSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Divides by 1024 until the value is under 1024 or the unit is GB. 1500 gives 1.46 KB and
     * 3145728 gives 3.00 MB. Below 1024 the exact count is kept, as in 512 B, and anything past GB
     * stays in GB.
     */
    public static String getBytesString(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + " B";
        }
        return String.format(Locale.US, "%.2f %s", size, UNITS[unit]);
    }
}
