package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for parsing and formatting dates.
 */
public class DateUtils {

    /**
     * Returns the number of hours between two given dates.
     *
     * @param date1 the first date in the format yyyyMMddHH
     * @param date2 the second date in the format yyyyMMddHH
     * @return the number of hours between the two given dates
     */
    public static long hoursBetween(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        Date d1 = null;
        Date d2 = null;
        long diff = 0;
        long diffHours = 0;
        try {
            d1 = sdf.parse(date1);
            d2 = sdf.parse(date2);
            diff = d1.getTime() - d2.getTime();
            diffHours = diff / 1000 / 60 / 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffHours;
    }

    /**
     * Returns the current date in the format yyyyMMddHH.
     *
     * @return the current date
     */
    public static String getCurrentDate() {
        // same locale as hoursBetween so the stored dates can be parsed back
        return new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());
    }
}
