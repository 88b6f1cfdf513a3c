/*
 * Date arithmetic and calendar-boundary helpers built on Calendar.getInstance, so every result
 * follows the default time zone and locale. getTodayMidnightCalendar is the core: it clears the
 * time fields of the current moment and shifts by days. The week, month and year variants start
 * from it, move to the first day of that period and then shift by whole periods, and the
 * zero-argument methods are fixed offsets into these four. Other methods add days, weeks or months
 * to a given date, round to minutes, build a date from 1-based fields, and read the weekday or day
 * of month.
 */
package com.belvivo.common.framework.helpers;

import java.util.Calendar;
import java.util.Date;

public final class DateHelper {
    /**
     * @param date input
     * @param add can be negative (reduce days)
     * @return date with added days
     */
    public static Date addDays(Date date, int add) {
        // Calendar.add carries across month and year ends; e.g. 31 January plus 1 day gives 1
        // February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, add);
        return calendar.getTime();
    }

    /**
     * @param date input
     * @param add can be negative (reduce weeks)
     * @return date with added weeks
     */
    public static Date addWeeks(Date date, int add) {
        // Weeks are converted to days, so 2 weeks adds 14 days.
        return addDays(date, add * 7);
    }

    /**
     * @param date input
     * @param add can be negative (reduce months)
     * @return date with added months
     */
    public static Date addMonths(Date date, int add) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding months clamps the day when the target month is shorter; e.g. 31 January plus 1
        // month gives the last day of February.
        calendar.add(Calendar.MONTH, add);
        return calendar.getTime();
    }

    /**
     * Returns midnight of today shifted by the given number of days.
     * The modifier is always relative to today, e.g. -1 is yesterday and 1 is tomorrow.
     */
    public static Calendar getTodayMidnightCalendar(int dayModifier) {
        Calendar remaining = Calendar.getInstance();
        // Clearing all four time fields of the current moment yields 00:00:00.000 today in the
        // default time zone.
        remaining.set(Calendar.MILLISECOND, 0);
        remaining.set(Calendar.SECOND, 0);
        remaining.set(Calendar.MINUTE, 0);
        remaining.set(Calendar.HOUR_OF_DAY, 0);

        // Zero skips the add; any other value moves by whole calendar days and can cross month and
        // year ends.
        if (dayModifier != 0) {
            remaining.add(Calendar.DATE, dayModifier);
        }
        return remaining;
    }

    public static Date getTodayMidnight() {
        return getTodayMidnightCalendar(0).getTime();
    }

    public static Date getTomorrowMidnight() {
        return getTodayMidnightCalendar(1).getTime();
    }

    public static Date getDayAfterTomorrowMidnight() {
        return getTodayMidnightCalendar(2).getTime();
    }

    public static Date getYesterdayMidnight() {
        return getTodayMidnightCalendar(-1).getTime();
    }

    public static Date getDayBeforeYesterdayMidnight() {
        return getTodayMidnightCalendar(-2).getTime();
    }

    public static Calendar getThisWeekMidnightCalendar(int weekModifier) {
        Calendar remaining = getTodayMidnightCalendar(0);
        // Moves to the locale's first day of the current week, still at midnight; the modifier
        // then shifts by whole weeks.
        remaining.set(Calendar.DAY_OF_WEEK, remaining.getFirstDayOfWeek());
        if (weekModifier != 0) {
            remaining.add(Calendar.WEEK_OF_YEAR, weekModifier);
        }
        return remaining;
    }

    public static Date getThisWeekMidnight() {
        return getThisWeekMidnightCalendar(0).getTime();
    }

    public static Date getNextWeekMidnight() {
        return getThisWeekMidnightCalendar(1).getTime();
    }

    public static Date getWeekAfterNextWeekMidnight() {
        return getThisWeekMidnightCalendar(2).getTime();
    }

    public static Date getLastWeekMidnight() {
        return getThisWeekMidnightCalendar(-1).getTime();
    }

    public static Date getWeekBeforeLastWeekMidnight() {
        return getThisWeekMidnightCalendar(-2).getTime();
    }

    public static Calendar getThisMonthMidnightCalendar(int monthModifier) {
        Calendar remaining = getTodayMidnightCalendar(0);
        // Day 1 of the current month at midnight; the modifier then shifts by whole months, so -1
        // gives the first of last month.
        remaining.set(Calendar.DATE, 1);
        if (monthModifier != 0) {
            remaining.add(Calendar.MONTH, monthModifier);
        }
        return remaining;
    }

    public static Date getThisMonthMidnight() {
        return getThisMonthMidnightCalendar(0).getTime();
    }

    public static Date getNextMonthMidnight() {
        return getThisMonthMidnightCalendar(1).getTime();
    }

    public static Date getMonthAfterNextMonthMidnight() {
        return getThisMonthMidnightCalendar(2).getTime();
    }

    public static Date getLastMonthMidnight() {
        return getThisMonthMidnightCalendar(-1).getTime();
    }

    public static Date getMonthBeforeLastMonthMidnight() {
        return getThisMonthMidnightCalendar(-2).getTime();
    }

    public static Calendar getThisYearMidnightCalendar(int yearModifier) {
        Calendar remaining = getTodayMidnightCalendar(0);
        // Day of year 1 is 1 January; shifting by YEAR keeps that day, e.g. 2 gives 1 January two
        // years ahead.
        remaining.set(Calendar.DAY_OF_YEAR, 1);
        if (yearModifier != 0) {
            remaining.add(Calendar.YEAR, yearModifier);
        }
        return remaining;
    }

    public static Date getThisYearMidnight() {
        return getThisYearMidnightCalendar(0).getTime();
    }

    public static Date getNextYearMidnight() {
        return getThisYearMidnightCalendar(1).getTime();
    }

    public static Date getYearAfterNextYearMidnight() {
        return getThisYearMidnightCalendar(2).getTime();
    }

    public static Date getLastYearMidnight() {
        return getThisYearMidnightCalendar(-1).getTime();
    }

    public static Date getYearBeforeLastYearMidnight() {
        return getThisYearMidnightCalendar(-2).getTime();
    }

    /**
     * @param date won't be modified
     * @return date with seconds and milliseconds rounded to minutes,
     * i.e. 30 seconds to 60 seconds (minutes then round automatically)
     */
    public static Date roundToMinutes(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Integer division maps seconds 0 to 29 to 0 and seconds 30 to 59 to 1, so 10:15:45
        // becomes 10:16:00 and 10:15:29 becomes 10:15:00. Adding the minute lets Calendar carry
        // into the hour or day.
        int minutes = c.get(Calendar.SECOND) / 30;
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.MINUTE, minutes);
        return c.getTime();
    }

    /**
     * @param month from 1 (January) to 12, not like Javas internals, January is zero.
     */
    public static Date create(int year, int month, int day, int hour, int minute, int second) {
        // Only the month is checked; day, hour, minute and second are not range-checked, and a
        // lenient Calendar rolls overflowing values forward.
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Month has to be between 1 and 12");
        }
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1.
        c.set(year, month - 1, day, hour, minute, second);
        // set with the date and time fields leaves the current milliseconds in place, so they are
        // cleared to make equal inputs give equal dates.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * @param date a date
     * @return week day. E.g. 1 for Monday, 7 for Sunday, no matter what is first day of week in the calendar
     */
    public static int getWeekDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Maps Calendar's Sunday-first constants to 1 to 7 with Monday as 1; e.g. a Sunday gives
        // 7.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 7;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static int getMonthDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DATE is the day of the month, from 1 to 31.
        return c.get(Calendar.DATE);
    }

    public static Date getStartOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Unlike the midnight helpers, this keeps the input's time of day and moves only the date
        // to the locale's first day of that week.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }

    public static Date getStartOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Keeps the input's time of day and moves only the date to the first of its month.
        c.set(Calendar.DATE, 1);
        return c.getTime();
    }
}
