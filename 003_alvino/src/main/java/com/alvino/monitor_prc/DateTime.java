/*
 * Holds a local date and time to the minute in five int fields, with months kept 1-based, and
 * converts it to and from Calendar, Date and a packed long. Date arithmetic and weekday lookups go
 * through toCalendar, and setFromCalendar copies the result back, so out-of-range fields come back
 * normalized. Differences are taken as local day numbers or as whole minutes.
 */
package com.alvino.monitor_prc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTime {
    protected int year;
    protected int month;
    protected int day;
    protected int hour;
    protected int minute;

    private static String formatPattern = "".intern();

    public DateTime(){
        setNow();
    }

    /**
     * Hour and minute stay at their default of 0.
     */
    public DateTime(int y, int m, int d){
        year = y;
        month = m;
        day = d;
    }

    public DateTime(DateTime v){
        copyFrom(v);
    }

    public void copyFrom(DateTime v){
        year = v.year;
        month = v.month;
        day = v.day;
        hour = v.hour;
        minute = v.minute;
    }

    public void copyDate(DateTime v){
        year = v.year;
        month = v.month;
        day = v.day;
    }

    public void copyTime(DateTime v){
        hour = v.hour;
        minute = v.minute;
    }

    public int getMinutesOfDay(){
        return hour * 60 + minute;
    }

    /**
     * 135 gives hour 2, minute 15; no wrap is applied, so 1500 gives hour 25.
     */
    public void setMinutesOfDay(int mins){
        hour = mins / 60;
        minute = mins % 60;
    }

    public void setNow(){
        Calendar c = GregorianCalendar.getInstance();
        setFromCalendar(c);
    }

    public Calendar toCalendar(){
        // Subtracts 1 because Calendar months start at 0; the lenient calendar rolls a field such
        // as hour 25 into the next day.
        return new GregorianCalendar(year, month - 1, day,  hour, minute);
    }

    public Date toDate(){
        return toCalendar().getTime();
    }


    public void setFromCalendar(Calendar c){
        year = c.get(Calendar.YEAR);
        // Turns the 0-based Calendar month back into 1-based.
        month = c.get(Calendar.MONTH) - Calendar.JANUARY + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }

    public void setDate(int y, int m, int d){
        year = y;
        month = m;
        day = d;
    }

    public void assignFrom(DateTime t){
        year = t.year;
        month = t.month;
        day = t.day;
        hour = t.hour;
        minute = t.minute;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setHour(int val){
        hour = val;
    }

    public void setMinute(int val){
        minute = val;
    }

    public int getWeekday(){
        Calendar c = toCalendar();
        int cwd = c.get(Calendar.DAY_OF_WEEK);
        int wd = 0;
        // When Config.j is 0 the result runs Monday 0 to Sunday 6; otherwise the Calendar constant
        // is returned unchanged, Sunday 1 to Saturday 7.
        if (Config.j == 0){
            switch (cwd){
                case Calendar.SUNDAY :
                    wd = 6;
                    break;
                case Calendar.MONDAY :
                    wd = 0;
                    break;
                case Calendar.TUESDAY :
                    wd = 1;
                    break;
                case Calendar.WEDNESDAY :
                    wd = 2;
                    break;
                case Calendar.THURSDAY :
                    wd = 3;
                    break;
                case Calendar.FRIDAY :
                    wd = 4;
                    break;
                case Calendar.SATURDAY :
                    wd = 5;
                    break;

            }
        }
        else wd = cwd;
        return wd;
    }

    // Packs the value as digits yyyyMMddHHmm
    public long toLong(){
        // Each field is cut to its digit width first, so a month of 123 adds only 23; year 12,
        // month 3, day 4, 5:06 gives 1203040506.
        return (long) year % 10000L * 100000000L + (long) month % 100L * 1000000L + (long) day % 100L * 10000L + (long) hour % 100L * 100L + ((long) minute % 100L);
    }

    /**
     * Takes two digits at a time from the right, reversing toLong, so 1203040506 gives back year
     * 12, month 3, day 4, 5:06.
     */
    public void setFromLong(long v){
        long n = v;
        minute = (int) (n % 100L);
        n /= 100L;
        hour = (int) (n % 100L);
        n /= 100L;
        day = (int) (n % 100L);
        n /= 100L;
        month = (int) (n % 100L);
        n /= 100L;
        year = (int) (n % 10000L);
    }

    public void addYears(int count){
        Calendar c = toCalendar();
        c.add(Calendar.YEAR, count);
        setFromCalendar(c);
    }

    public void addMonths(int count){
        Calendar c = toCalendar();
        // Calendar.add clamps the day to the target month's length, so day 31 plus one month can
        // land on day 30.
        c.add(Calendar.MONTH, count);
        setFromCalendar(c);
    }

    public void addDays(int count){
        Calendar c = toCalendar();
        c.add(Calendar.DAY_OF_MONTH, count);
        setFromCalendar(c);
    }

    public long getJulianDay(){
        // the local date's day: the time zone's offset is added before the division
        Calendar c = toCalendar();
        // Dividing by 86400000 gives whole days since the Unix epoch, and 2440588 is the epoch's
        // Julian Day Number.
        return ((c.getTime().getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L) + 2440588L;
    }

    /**
     * Positive when this date is later; the time of day does not count.
     */
    public long daysBetween(DateTime val){
        return getJulianDay() - val.getJulianDay();
    }

    public long minutesBetween(DateTime val){
        // Each instant is cut to whole minutes before subtracting, so a daylight-saving shift
        // between them shows in the result.
        return ((toDate().getTime()) / 60000L) - ((val.toDate().getTime()) / 60000L);
    }

    public String toString(){
        return (new SimpleDateFormat (formatPattern)).format(toDate());
    }

}
