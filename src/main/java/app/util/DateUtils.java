/*
 * Static date helpers for display and parsing. They build or split date strings in one of four
 * fixed digit patterns and count calendar days between two dates. They turn Date values or Unix
 * seconds into short smart or relative labels, following the user's 24-hour setting and date
 * pattern. They also parse server date strings by trying several formats in turn. The two shared
 * SimpleDateFormat fields are created once in the static block and are used only by toUnixSeconds.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.network.xml.XmlResponseParser;

import com.melvodex.base.R;

import app.text.StringHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Set once, when the class is first loaded.
     */
    public static Date startTime = new Date();

    /**
     * Created once in the static block below; the compact form has no dashes in the date part, the
     * ISO form has them.
     */
    public static SimpleDateFormat compactDateFormat;
    public static SimpleDateFormat isoDateFormat;

    static {
        // Reads the parser's shared format so that class is initialised first.
        SimpleDateFormat parserDateFormat = XmlResponseParser.dateFormat;
        compactDateFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Month and day are zero-padded to two digits; the year is used as given. The pattern then
     * picks the order: year first for "nnnn-nn-nn" and "nnnn/nn/nn", month first for "nn-nn-nnnn"
     * and "nn/nn/nnnn". Any other or empty pattern falls back to dashed year-month-day. For
     * example, month 3 and day 7 with "nn/nn/nnnn" give "03/07/" followed by the year. The month
     * is printed as passed, so a caller holding a zero-based Calendar month must add one first.
     */
    public static String formatDate(String pattern,int year,int month,int day){
        String yearString	= String.valueOf(year)	;
        String monthString	= String.valueOf(month)		;
        String dayString	= String.valueOf(day)	;

        if(monthString.length()==1){
            monthString = "0" + monthString;
        }
        if(dayString.length()==1){
            dayString = "0" + dayString;
        }

        if(!StringUtils.isEmptyString(pattern)){//"nnnn-nn-nn"   "nnnn/nn/nn"   "nn-nn-nnnn"    "nn/nn/nnnn"
            if(pattern.equalsIgnoreCase("nnnn-nn-nn")){
                return String.format("%s-%s-%s", yearString,monthString,dayString);
            }else if(pattern.equalsIgnoreCase("nnnn/nn/nn")){
                return String.format("%s/%s/%s", yearString,monthString,dayString);
            }else if(pattern.equalsIgnoreCase("nn-nn-nnnn")){
                return String.format("%s-%s-%s", monthString,dayString,yearString);
            }else if(pattern.equalsIgnoreCase("nn/nn/nnnn")){
                return String.format("%s/%s/%s", monthString,dayString,yearString);
            }else{
                return String.format("%s-%s-%s", yearString,monthString,dayString);
            }
        }else{
            return String.format("%s-%s-%s", yearString,monthString,dayString);
        }
    }

    /**
     * Number of days between two given dates, ignoring time.
     * @throws ParseException
     */
    public static int daysBetween(Date fromDaten,Date toDaten) throws ParseException{
        int iDays = 0;

        // Formatting and reparsing through yyyy-MM-dd drops the time of day, so both values become
        // local midnight before they are compared.
        SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
        String fromDate = dateParser.format(fromDaten);
        fromDaten = dateParser.parse(fromDate);
        String toDate = dateParser.format(toDaten);
        toDaten = dateParser.parse(toDate);

        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromDaten);
        long fromDateInMillis = fromCal.getTimeInMillis();

        Calendar toCal= Calendar.getInstance();
        toCal.setTime(toDaten);
        long toDateInMillis = toCal.getTimeInMillis();

        // Rounding to the nearest whole day keeps a 23- or 25-hour span across a daylight-saving
        // change at 1 day. The result is negative when toDaten is before fromDaten.
        long noOfDays = Math.round((toDateInMillis - fromDateInMillis) / (24d * 60 * 60 * 1000));
        // Narrowing goes through the decimal string, so a count outside int range makes parseInt
        // throw NumberFormatException instead of wrapping.
        iDays = Integer.parseInt(String.valueOf(noOfDays));
        return iDays;
    }

    /**
     * Compares the local year, month and day fields with now. The same day shows only the time, as
     * "HH:mm" or "h:mmaa" per PrefsUtil. Another year uses the system's short date format. Any
     * other day this year shows the abbreviated month and a two-digit day.
     */
    public static String formatSmartDate(Date date, Context context) {
        SimpleDateFormat format;
        Date today = new Date();
        if(date.getYear() == today.getYear() && date.getMonth() == today.getMonth()
                            && date.getDate() == today.getDate()){
            if(PrefsUtil.is24HourFormat(context)){
                format = new SimpleDateFormat("HH:mm");
            }
            else {
                format = new SimpleDateFormat("h:mmaa");
            }
        }
        else if(date.getYear() != today.getYear()){
            return DateFormat.getDateFormat(context).format(date);
        }
        else{
            format = new SimpleDateFormat("MMM dd");
        }
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date);
    }

    /**
     * melvodexTime is Unix seconds. A date in an earlier year shows the full pattern, today shows
     * the time, and other days this year show the pattern too.
     */
    public static String formatTimestampDate(Context context, long melvodexTime) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("gmt"));
        String timeStamp = Long.toString(cal.getTimeInMillis() / 1000L);
        long currentTime = Long.parseLong(timeStamp);
        long time = melvodexTime;
        Date date = new Date(time * 1000L);

        // All we care about is the y day and month if we are showing date.
        int year1 = cal.get(Calendar.YEAR);
        int year2 = date.getYear() + 1900;

        Date date2 = new Date(time * 1000L);
        DateFormat.getDateFormat(context);
        String formatString = AppUtils.getDateFormatPattern(context);
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);

        // A timestamp whose year is earlier than the current year returns the user's date pattern
        // at once, with no time shown.
        if(year1 - year2 >= 1)
        { // if the difference between this year and last year are 1 or greater than 1 year
            return sdf.format(date2);
        }else{
            // Today is detected by rendering both dates in the user's pattern and comparing the
            // strings, which acts as a same-day test only when that pattern includes year, month
            // and day fields.
            String correctSDF = sdf.format(new Date());
            String sdfTimeStamp = sdf.format(date);
            if(correctSDF.equals(sdfTimeStamp)){ //if the year = , the month = , and  the day = today
                if(PrefsUtil.is24HourFormat(context)) {
                    return StringHelper.formatDate("HH:mm", date);
                } else {
                    return StringHelper.formatDate("h:mmaa", date);
                }

            }else{
                //if the year = , the month = , but the day != today
                return StringHelper.formatDate(formatString, date);

            }
        }
    }

    /**
     * Buckets the age in seconds between now and serverTimeStamp. Up to 60 is "just now"; then
     * minutes below an hour, hours below a day, and days below four days. Each bucket picks the
     * singular string when its count is 1. For example, 90 seconds gives mins 1 and the singular
     * minute string, and 7200 gives hours 2 and the plural hour string. Anything older is shown as
     * a date.
     */
    public static String formatRelativeTime(Context context, long serverTimeStamp){

        String result ="";
        String formatString = AppUtils.getDateFormatPattern(context);

        Locale locale = Locale.getDefault();

        final Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("gmt"));
        String timeStamp = Long.toString(cal.getTimeInMillis() / 1000L);
        long currentTime = Integer.parseInt(timeStamp);

        // A serverTimeStamp in the future gives a negative difference, which falls through to the
        // just-now branch.
        long timeDiff = currentTime - serverTimeStamp;

        if(timeDiff > 60 && timeDiff < 60*60){//time between a minute and an hour
            long mins = timeDiff / 60;
            result = String.format(context.getString((mins == 1 )?R.string.time_style_minue:R.string.time_style_minues),mins);
        }
        else if(timeDiff >= 60*60 && timeDiff < 60*60*24){
            long hours = timeDiff / (60*60);
            result = String.format(context.getString((hours == 1 )?R.string.time_style_hour:R.string.time_style_hours),hours);
        }
        else if(timeDiff >= 60*60*24 && timeDiff < 60*60*24*4){
            long days = timeDiff / (60*60*24);
            result = String.format(context.getString((days == 1 )?R.string.time_style_day:R.string.time_style_days),days);
        }
        else if(timeDiff <= 60)
        {
            result = context.getString(R.string.time_style_justnow);
        }
        else
        {
            long time = serverTimeStamp;
            Date date = new Date(time * 1000L);
            int year1 = cal.get(Calendar.YEAR);
            int year2 = date.getYear() + 1900;

            Date date2 = new Date(time * 1000L);

            DateFormat.getDateFormat(context);
            formatString = AppUtils.getDateFormatPattern(context);

            // Both branches use the same pattern, so anything four days old or older shows month,
            // day and year whatever its year.
            if(year1 - year2 >= 1)
            { // if the difference between this year and last year are 1 or greater than 1 year
                String day = "MMM dd, yyyy";
                result = StringHelper.formatDate(day, date2);
            }
            else
            {
                String day = "MMM dd, yyyy";
                result = StringHelper.formatDate(day, date);
            }
        }
        return result;

    }


    /**
     * Returns epoch milliseconds; an empty string, a null parse result and any exception all map
     * to 0.
     */
    public static long parseTime(String timeString, java.text.DateFormat dateFormat){
        if(StringUtils.isEmptyString(timeString))
            return 0;
        try {
            Date date = dateFormat.parse(timeString);
            if(date != null)
                return date.getTime();
            else
                return 0;
        }
        catch (Exception e){
            return 0;
        }
    }

    /**
     * Migrates once. When the boolean key is absent, it is seeded from the older string choice,
     * where "0" means smart time is on. apply() updates the in-memory preferences at once, so the
     * read below already sees the seeded value. After that, the boolean alone decides, defaulting
     * to true.
     */
    public static boolean isSmartTimeEnabled(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        if(!pre.contains("settings_showsmarttime")){
            SharedPreferences.Editor editor = pre.edit();
            String value = PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.timechoice", "0");
            editor.putBoolean("settings_showsmarttime", value.equalsIgnoreCase("0"));
            editor.apply();
        }

        return  pre.getBoolean("settings_showsmarttime", true);
    }

    /**
     * Returns the date's epoch seconds cast to int, or the current time in seconds when date is
     * null. The format calls only check that the date can be formatted, and their output is
     * discarded; the second format is tried only if the first throws.
     */
    public static int toUnixSeconds(Date date){
        if(date != null) {
            try{
                compactDateFormat.format(date);
                return (int) (date.getTime() / 1000);
            }
            catch (Exception e){
                try{
                    isoDateFormat.format(date);
                    return (int) (date.getTime() / 1000);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        return (int) ((new Date()).getTime() / 1000);
    }

    /**
     * A Date is returned as is. A String is parsed in the default locale with
     * "yyyy-MM-dd'T'HH:mm:ss", then the same with milliseconds, then with a space in place of the
     * T, and each failure is logged. DateFormat.parse(String) need not consume the whole text, so
     * a string with a fractional part already matches the first pattern and loses its
     * milliseconds. Null, other types, or three failures give null.
     */
    public static Date parseDate(Object token) {
        try {
            Date date = null;
            if(token instanceof Date)
                date = (Date) token;
            else if(token instanceof String){
                String dateStr =  token.toString();
                try{
                    SimpleDateFormat dataParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",  Locale.getDefault());
                    date = dataParser.parse(dateStr);
                } catch (ParseException e) {
                    ErrorLogger.log(e);
                    try{
                        SimpleDateFormat dataParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",  Locale.getDefault());
                        date = dataParser.parse(dateStr);
                    } catch (ParseException ex) {
                        ErrorLogger.log(ex);
                        try{
                            SimpleDateFormat dataParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
                            date = dataParser.parse(dateStr);
                        }catch (Exception exception){
                            ErrorLogger.logError(exception);
                        }
                    }
                }
            }
            return date;
        }
        catch (Exception e){
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Splits on the separator the pattern implies and reorders month-first patterns to year,
     * month, day. For example, "a/b/c" with "nn/nn/nnnn" gives {c, a, b}. An empty string, or a
     * split that does not yield exactly three parts, returns null.
     */
    public static String[] splitDate(String dateParttern ,String dateString){
        if(StringUtils.isEmptyString(dateString)) return null;
        String[] dates;

        if(!StringUtils.isEmptyString(dateParttern)){//"nnnn-nn-nn"   "nnnn/nn/nn"   "nn-nn-nnnn"    "nn/nn/nnnn"
            if(dateParttern.equalsIgnoreCase("nnnn-nn-nn")){
                dates = dateString.split("-");
            }else if(dateParttern.equalsIgnoreCase("nnnn/nn/nn")){
                dates = dateString.split("/");
            }else if(dateParttern.equalsIgnoreCase("nn-nn-nnnn")){
                dates = dateString.split("-");
                if(dates.length==3){
                    String year	= dates[2];
                    String day	= dates[1];
                    String month	= dates[0];
                    dates[0] = year;
                    dates[1] = month;
                    dates[2] = day;
                }

            }else if(dateParttern.equalsIgnoreCase("nn/nn/nnnn")){
                dates = dateString.split("/");
                if(dates.length==3){
                    String year	= dates[2];
                    String day	= dates[1];
                    String month	= dates[0];
                    dates[0] = year;
                    dates[1] = month;
                    dates[2] = day;
                }
            }else{
                dates = dateString.split("-");
            }
        }else{
            dates = dateString.split("-");
        }
        return dates.length==3?dates:null;
    }

    /**
     * value is Unix seconds as text. Empty, null or the literal "null" give an empty string, and
     * non-numeric text makes Long.valueOf throw NumberFormatException. Dates from earlier years
     * include the year; dates this year show only month and day.
     */
    public static String formatTimestampString(String value) {
        if(value==null || value.isEmpty() || value.equals("null"))
            return "";
        final Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("gmt"));
        long currentTime = Long.valueOf(value);
        Date date = new Date(currentTime * 1000L);
        int year1 = cal.get(Calendar.YEAR);
        int year2 = date.getYear() + 1900;

        if (year1 - year2 >= 1) {// if the difference between this year and last year are 1 or greater than 1 year
            return StringHelper.formatDate("MMM dd, yyyy", date);
        } else {
                return StringHelper.formatDate("MMM dd", date);
        }
    }

}
