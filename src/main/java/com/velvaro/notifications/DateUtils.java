/*
 * Static helpers that parse and format date strings with SimpleDateFormat and Calendar, in the
 * device's default time zone and locale. Most inputs use the "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"
 * pattern. getDateTime and getCurrentDate produce those same patterns, so their output can feed
 * the parsing methods. Every method builds fresh formatters on each call, and the class holds no
 * state besides the log tag. Most methods catch failures, log them, and then return their own
 * fallback value (1, "NaN", "NAN", "Sun", "00:00", the input or an empty string) instead of
 * throwing.
 */
package com.velvaro.notifications;

import android.content.Context;
import android.util.Log;

import com.velvaro.utils.LogCS;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Log tag passed to every LogCS call in this class.
     */
    private static String TAG = "DateUtils";


    /**
     * Whole hours from finish (the current time) up to start, and 0 once start has passed. Both
     * arguments must match "yyyy-MM-dd HH:mm". A parse failure returns 1.
     */
    public static long getHoursToRide(String start, String finish){


        // Uses the default locale and time zone; parsing is lenient and stops at the end of the
        // pattern, so trailing text such as seconds is ignored.
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDate = null;
        Date finishDate = null;

        try {
            startDate = f.parse(start);
            finishDate = f.parse(finish);


            // Three-way comparison of the two instants; the sign picks one of the branches below.
            if(startDate.compareTo(finishDate)>0)
            {
                LogCS.i(TAG, "Start date is greater than current date");


                long diff = startDate.getTime() - finishDate.getTime();

                // convert truncates toward zero, so a gap of 2 h 59 min gives 2.
                long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);


                return hours;


            }    else if(startDate.compareTo(finishDate)<0){
                // A start that has already passed is clamped to 0 instead of returning a negative
                // count.
                LogCS.i(TAG, "Start date is less than current date");

                return 0;



            }    else if(startDate.compareTo(finishDate)==0){
                // Equal instants make diff 0, so this branch also returns 0.
                LogCS.i(TAG, "Start date is equal to current date");


                long diff = finishDate.getTime() - startDate.getTime();

                long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);


                return hours;


            }

            // Reached only if no branch matched, which the three comparisons above rule out.
            return 0;


        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            return 1;
        }

    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm" string to a month abbreviation, a 12-hour clock and the
     * locale's AM/PM marker, so hour 14 is printed as 02; returns "NaN" if parsing fails.
     */
    public static String getFullDateTimeWithAm(String date) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {

            Date d = f.parse(date);
            f = new SimpleDateFormat("MMM d, yyyy hh:mm a");
            return f.format(d);

        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            return "NaN";
        }


    }


    /**
     * Takes the same input as getFullDateTimeWithAm but keeps the 24-hour clock and drops the
     * comma.
     */
    public static String getFullDateTime(String date) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {

            Date d = f.parse(date);
            f = new SimpleDateFormat("MMM d yyyy HH:mm");
            return f.format(d);

        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            return "NaN";
        }


    }


    /**
     * Signed hours from date to date2, truncated toward zero, and negative when date2 is earlier.
     * A parse failure returns 1, which callers cannot tell apart from a real one-hour gap.
     */
    public static long getDaysInHours(String date, String date2) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDate = null;
        Date finishDate = null;

        try {
            startDate = f.parse(date);
            finishDate = f.parse(date2);


            long diff = finishDate.getTime() - startDate.getTime();

            long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);


            return hours;
        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            return 1;
        }


    }


    /**
     * Counts the days from date to date2, rounding up only when more than one hour is left over
     * after the whole days.
     */
    public static int getDays(String date, String date2) {


        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        Date d2 = null;

        try {
            d = f.parse(date);
            d2 = f.parse(date2);


            long diff = d2.getTime() - d.getTime();

            LogCS.i(TAG, " diff " + diff);
            long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);


            LogCS.i(TAG, "Hrs " + hours);

            // Example: 50 hours gives modulus 2 and days 2, so 3 is returned, while 49 hours gives
            // modulus 1 and returns 2. For -30 hours, Java's % keeps the sign, so modulus is -6
            // and the result is -1.
            long modulus = hours % 24;

            LogCS.i(TAG, "modulus " + modulus);

            long days = (hours) / 24;

            LogCS.i(TAG, "days " + days);

            if (modulus > 1) {
                return (int)days + 1;
            } else
                return (int)days;


        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
        }


        // Reached only after a caught exception, since both branches above return.
        return 1;
    }

    /**
     * Current wall-clock time as 24-hour "HH:mm"; the catch fallback is "00:00".
     */
    public static String getTime() {


        try {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            DateFormat df = new SimpleDateFormat("HH:mm", java.util.Locale.getDefault());


            return df.format(date);
        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            return "00:00";
        }

    }


    /**
     * Date-only variant that turns "yyyy-MM-dd" into "MMM d yyyy". Its failure value is upper-case
     * "NAN", unlike the "NaN" of getFullDateTime, and it logs the bad input first.
     */
    public static String getShareRideDate(String date) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date d = f.parse(date);
            f = new SimpleDateFormat("MMM d yyyy");
            return f.format(d);

        } catch (Exception e) {
            LogCS.i(TAG, "date " + date);
            LogCS.i(TAG, Log.getStackTraceString(e));
            return "NAN";
        }

    }



    /**
     * second selects the output: true keeps the year and the 24-hour time, and false keeps only
     * the month and day.
     */
    public static String getHireDate(String date,boolean second) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {

            Date d = f.parse(date);

            if(second==true) {
                f = new SimpleDateFormat("MMM d yyyy HH:mm");
                return f.format(d);

            }
            else
            {
                f = new SimpleDateFormat("MMM d");
                return f.format(d);

            }


        } catch (Exception e) {
            LogCS.i(TAG, "date " + date);
            LogCS.i(TAG, Log.getStackTraceString(e));
            return "NAN";
        }

    }


    /**
     * Abbreviated weekday name of a "yyyy-MM-dd" date in the default locale; a failure returns
     * "Sun".
     */
    public static String getDay(String date) {

        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date d = f.parse(date);
            f = new SimpleDateFormat("EE");
            return f.format(d);
        } catch (Exception e) {
            LogCS.i(TAG, Log.getStackTraceString(e));
            return "Sun";
        }


    }


    /**
     * Takes a 1-based month (1 to 12) and shifts it to the 0-based index that DateFormatSymbols
     * uses, so 1 gives months[0]. Any value outside 1..12 returns "wrong". The check also keeps
     * out index 12, which getMonths fills with an empty string for 12-month calendars.
     */
    public static String getMonth(int month) {

        month--;


        String[] months = new DateFormatSymbols().getMonths();
        if (month >= 0 && month <= 11)
            return months[month];
        else
            return "wrong";

    }


    /**
     * Current month as 1 to 12, in the default time zone.
     */
    public static int getMonth() {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1; // Note: zero based!
        int day = now.get(Calendar.DAY_OF_MONTH);


        return month;
    }


    /**
     * Current year in the default time zone.
     */
    public static int getYear() {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1; // Note: zero based!
        int day = now.get(Calendar.DAY_OF_MONTH);


        return year;
    }


    /**
     * Turns "yyyy-MM-dd" into "dd-MM-yyyy"; if parsing fails, the input comes back unchanged.
     */
    public static String date(String date) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateD = new Date();
            String dateT = simpleDateFormat.format(simpleDateFormat.parse(date));
            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy");
            Date dateD2 = new Date();
            return sd.format(simpleDateFormat.parse(date));
        }
        catch(Exception e)
        {
            LogCS.i(TAG, Log.getStackTraceString(e));
            return date;
        }

    }


    /**
     * Today as "dd-MMM-yyyy", with the month abbreviation from the default locale; unlike the
     * other formatters, it has no catch.
     */
    public static String getTodaysDate() {


        Calendar c = Calendar.getInstance();
        Date date = c.getTime();


        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");



        return df.format(date);



    }

    /**
     * Current time in the same "yyyy-MM-dd HH:mm" pattern the parsing methods expect, for example
     * as the finish argument of getHoursToRide.
     */
    public static String getDateTime() {


        Calendar c = Calendar.getInstance();
        Date date = c.getTime();


        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");



        return df.format(date);



    }

    /**
     * Today as "yyyy-MM-dd", which is the input pattern of getShareRideDate, getDay and date.
     */
    public static String getCurrentDate() {


        Calendar c = Calendar.getInstance();
        Date date = c.getTime();


        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");



        return df.format(date);



    }


    public static String getTomorrowsDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so on the last day of a month this yields
        // the first day of the next.
        c.add(Calendar.DATE, 1);
        Date date = c.getTime();



        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");



        return df.format(date);


    }


    public static String getFirstDateOfTheMonth() {
        Calendar c = Calendar.getInstance();

        // Only the day field changes; the time of day is kept, but the date-only format drops it.
        c.set(Calendar.DAY_OF_MONTH, 1);
        System.out.println(c.getTime());


        Date date = c.getTime();



        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");



        return df.format(date);


    }


    /**
     * Labels an epoch-millisecond time relative to now: "Today, HH:mm" for the current day,
     * "Yesterday" for the day before, and "d/MM/yyyy" otherwise. An exception yields an empty
     * string.
     */
    public static String justTime(Context context,long oldTime) {

        try {
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();

            cal.setTimeInMillis(oldTime);
            cal2.setTimeInMillis(System.currentTimeMillis());
            // Both flags are read before cal2 moves back a day; computing them after the shift
            // would compare against yesterday.
            boolean sameYear = cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
            boolean sameDay = cal.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
            // Going back with Calendar.add crosses year ends. On the first day of a year, cal2
            // lands on the last day of the previous year, so the year-and-day check below still
            // matches.
            cal2.add(Calendar.DATE, -1);

            if (sameYear && sameDay) {

                Timestamp timestamp = new Timestamp(oldTime);
                Date date = new Date(timestamp.getTime());
                DateFormat f = new SimpleDateFormat("HH:mm", java.util.Locale.getDefault());

                return "Today, " + f.format(date);
            } else if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
                return "Yesterday";
            } else {

                Timestamp timestamp = new Timestamp(oldTime);
                Date date = new Date(timestamp.getTime());
                DateFormat f = new SimpleDateFormat("d/MM/yyyy", java.util.Locale.getDefault());
                String d = f.format(date);
                return d;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

    /**
     * Clock time that lies time seconds from now, in 12-hour "hh:mm:a" form with a colon before
     * the AM/PM marker; for example, 90 adds 90,000 ms.
     */
    public static String arrivalTime(int time) {
        long sum = System.currentTimeMillis()+TimeUnit.SECONDS.toMillis(time);
        Timestamp timestamp = new Timestamp(sum);
        Date date = new Date(timestamp.getTime());
        DateFormat f = new SimpleDateFormat("hh:mm:a", java.util.Locale.getDefault());

        return f.format(date);
    }


}
