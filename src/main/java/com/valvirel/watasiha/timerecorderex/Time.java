/*
 * Static helpers that convert between epoch milliseconds, decimal millisecond strings, six-element
 * {year, month, day, hour, minute, second} arrays with a 1-based month, and display strings.
 * toArray builds the arrays, while toLong and getTimeSecond turn them back through Calendar in the
 * default time zone. The getJoinedTime family formats them with orthopedy padding. Week helpers
 * read mCalender.getLeftDow() as the first day of the week. The string constants are the results
 * of the interval-relation methods and are compared with equals.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.util.Pair;

import java.util.Calendar;

public class Time {

    /**
     * Results of relationsIntervalAndPoint: point before start, within the inclusive bounds, or
     * after end.
     */
    public static String past = "past";
    public static String future = "future";
    public static String in = "in";

    /**
     * Results of relationsOf2Intervals, naming where the second interval lies relative to the
     * first.
     */
    static String start2ToEnd1 = "start2ToEnd1";
    static String start1ToEnd2 = "start1ToEnd2";
    static String coprime = "coprime";
    static String contain = "contain";
    static String isContained = "isContained";

    public static int[] getCurrentTime() {
        int[] currentTime = new int[6];

        Calendar calendar = Calendar.getInstance();
        currentTime[0] = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to match the array layout used by toArray.
        currentTime[1] = calendar.get(Calendar.MONTH) + 1;
        currentTime[2] = calendar.get(Calendar.DAY_OF_MONTH);
        currentTime[3] = calendar.get(Calendar.HOUR_OF_DAY);
        currentTime[4] = calendar.get(Calendar.MINUTE);
        currentTime[5] = calendar.get(Calendar.SECOND);

        return currentTime;
    }

    public static long getCurrentTimeInMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static int[] getCurrentYMD() {
        int[] currentTime = new int[3];

        Calendar calendar = Calendar.getInstance();
        currentTime[0] = calendar.get(Calendar.YEAR);
        currentTime[1] = calendar.get(Calendar.MONTH) + 1;
        currentTime[2] = calendar.get(Calendar.DAY_OF_MONTH);

        return currentTime;
    }
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDate() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int[] getRandomTime() {
        int[] randomTime = new int[6];

        Calendar calendar = Calendar.getInstance();
        // Year falls in 2000 to 2099, month in 1 to 12 and day in 1 to 27, so the day exists in
        // every month; the time of day is the current one.
        randomTime[0] = (int)Math.floor(Math.random()*100 + 2000);
        randomTime[1] = (int)Math.floor(Math.random()*12) + 1;
        randomTime[2] = (int)Math.floor(Math.random()*27 + 1);
        randomTime[3] = calendar.get(Calendar.HOUR_OF_DAY);
        randomTime[4] = calendar.get(Calendar.MINUTE);
        randomTime[5] = calendar.get(Calendar.SECOND);

        return randomTime;
    }

    public static String getJoinedTime(long millis) {
        return Time.getJoinedTime(toArray(millis));
    }

    /**
     * Only the year is left unpadded; hour 7, minute 5 and second 9 show as 07:05:09.
     */
    public static String getJoinedTime(int[] separatedTime) {
        String yyyy = "" + separatedTime[0];
        String MM = orthopedy(separatedTime[1]);
        String dd = orthopedy(separatedTime[2]);
        String hh = orthopedy(separatedTime[3]);
        String mm = orthopedy(separatedTime[4]);
        String ss = orthopedy(separatedTime[5]);
        return yyyy + "-" + MM + "-" + dd + " " + hh + ":" + mm + ":" + ss;
    }

    /**
     * Uses "-" between every field so getSeparatedTimeForLoadingItem can split it back; null maps
     * to "" and "" maps back to null.
     */
    public static String getJoinedTimeForSavingItem(int[] separatedTime) {

        if (separatedTime == null) return "";
        String yyyy = "" + separatedTime[0];
        String MM = orthopedy(separatedTime[1]);
        String dd = orthopedy(separatedTime[2]);
        String hh = orthopedy(separatedTime[3]);
        String mm = orthopedy(separatedTime[4]);
        String ss = orthopedy(separatedTime[5]);
        return yyyy + "-" + MM + "-" + dd + "-" + hh + "-" + mm + "-" + ss;
    }

    public static String getJoinedTimeYtoD(int y, int m, int d) {
        String yyyy = "" + y;
        String MM = orthopedy(m);
        String dd = orthopedy(d);

        return yyyy + "-" + MM + "-" + dd;
    }

    public static String getJoinedTime(int h, int m, int s) {
        String hh = orthopedy(h);
        String mm = orthopedy(m);
        String ss = orthopedy(s);
        return hh + ":" + mm + ":" + ss;
    }

    public static String getJoinedTime(int h, int m) {
        String hh = orthopedy(h);
        String mm = orthopedy(m);
        return hh + ":" + mm;
    }

    public static int[] getSeparatedTimeForLoadingItem(String joinedTime) {
        if (joinedTime.equals("")) {
            return null;
        }

        // The result always has six slots, and any field missing from the string stays 0.
        String[] joined = joinedTime.split("-");
        int[] result = new int[6];
        for (int i = 0; i < joined.length; i++) {
            result[i] = Integer.parseInt(joined[i]);
        }
        return result;
    }

    /**
     * Pads a single-character value with a leading "0".
     */
    public static String orthopedy(int value) {
        // Pads by decimal string length, so 7 becomes "07" and 12 stays "12"; -5 is already two
        // characters and stays "-5".
        if (("" + value).length() == 1) {
            return "0" + value;
        } else {
            return "" + value;
        }
    }

    /**
     * Same padding rule for long values, which convertSec relies on.
     */
    public static String orthopedy(long value) {
        if (("" + value).length() == 1) {
            return "0" + value;
        } else {
            return "" + value;
        }
    }

    /**
     * @return seconds from fromTime to toTime
     */
    public static long getInterval(int[] fromTime, int[] toTime) {
        // Negative when toTime is earlier than fromTime.
        return getTimeSecond(toTime) - getTimeSecond(fromTime);
    }

    public static String getStartToEnd(int[] fromTime, int[] toTime) {
        return getStartToEnd(fromTime, toTime, " - ");
    }

    public static String getStartToEnd(int[] fromTime, int[] toTime, String mark) {
        String startTime = getJoinedTime(fromTime);
        String endTime = getJoinedTime(toTime);
        return startTime + mark + endTime;
    }

    private static long getTimeSecond(int[] time) {
        Calendar cal = Calendar.getInstance();
        // The calendar is not cleared, so the current instant's milliseconds remain; dividing by
        // 1000 drops them.
        cal.set(time[0], time[1] - 1, time[2], time[3], time[4], time[5]);
        return cal.getTimeInMillis() / 1000;
    }

    public static int getLastDay(int nowYear, int nowMonth) {
        Calendar calendar = Calendar.getInstance();

        // clear() keeps the current date from affecting the result; month 2 of a leap year gives
        // 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, nowYear);
        calendar.set(Calendar.MONTH, nowMonth - 1);                                             // Calendar months are 0-based
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns only {year, month, day}: day 30 of a 30-day month becomes day 1 of the next month,
     * and the last day of month 12 rolls into the next year.
     */
    public static int[] getNextDate(int[] time) {
        int[] date = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, time[0]);
        calendar.set(Calendar.MONTH, time[1] - 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        if (time[1] == 12 && time[2] == lastDay) {
            date[0] = time[0] + 1;
            date[1] = 1;
            date[2] = 1;
        } else {
            if (time[2] == lastDay) {
                date[0] = time[0];
                date[1] = time[1] + 1;
                date[2] = 1;
            } else {
                date[0] = time[0];
                date[1] = time[1];
                date[2] = time[2] + 1;
            }
        }
        return date;
    }

    static boolean dateIsSame(int[] date1, int[] date2) {
        // Compares year, month and day only, so arrays that differ in time of day still count as
        // the same date.
        return date1[0] == date2[0] && date1[1] == date2[1] && date1[2] == date2[2];
    }

    public static boolean isSame(int[] t1, int[] t2) {
        boolean result = true;
        // Walks t1's length, and once one element differs, result stays false; t2 must be at least
        // as long as t1.
        for (int i = 0; i < t1.length; ++i) {
            if ((result && t1[i] == t2[i])) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * @return the seconds formatted as e.g. "01d 02h 03m 04s", omitting leading zero units
     */
    public static String convertSec(long sec) {

        // Picks the largest whole unit present: 45 gives "45s", 125 gives "02m 05s", and 90061
        // gives "01d 01h 01m 01s".
        long minutes = sec/ 60;
        if (minutes < 1) {
            return  orthopedy(sec) + "s";
        }

        long hours = sec / (60 * 60);
        if (hours < 1) {
            return orthopedy(minutes) + "m " +
                    orthopedy(sec % 60) + "s";
        }

        long days = sec / (60 * 60 * 24);
        if (days < 1) {
            return orthopedy(hours) + "h " +
                   orthopedy(sec%(60 * 60)/ 60) + "m " +
                   orthopedy(sec % 60) + "s";
        }

        return orthopedy(days) + "d " +
               orthopedy(sec%(60 * 60 * 24)/(60 * 60)) + "h " +
               orthopedy(sec%(60 * 60)/ 60) + "m " +
               orthopedy(sec % 60) + "s";
    }

    /**
     * Like convertSec but never rolls hours into days: 90061 gives "25h 01m 01s".
     */
    public static String convertSecToHour(long sec) {

        long minutes = sec/ 60;
        if (minutes < 1) {
            return  orthopedy(sec) + "s";
        }

        long hours = sec / (60 * 60);
        if (hours < 1) {
            return orthopedy(minutes) + "m " +
                    orthopedy(sec % 60) + "s";
        }

        return orthopedy(hours) + "h " +
                orthopedy(sec%(60 * 60)/ 60) + "m " +
                orthopedy(sec % 60) + "s";
    }

    public static long toLong(int[] timeArray) {

        Calendar cal = Calendar.getInstance();
        // clear() zeroes the milliseconds field, so the result is a whole second in the default
        // time zone.
        cal.clear();
        cal.set(timeArray[0], timeArray[1] - 1, timeArray[2], timeArray[3], timeArray[4], timeArray[5]);
        return cal.getTimeInMillis();
    }

    public static int[] toArray(String timeArray) {
        // The string must be decimal epoch milliseconds, or Long.parseLong throws
        // NumberFormatException.
        return toArray(Long.parseLong(timeArray));
    }

    /**
     * @return {year, month (1-based), day, hour, minute, second}
     */
    public static int[] toArray(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int[] timeArray = {cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)};
        return timeArray;
    }

    public static String decodeHtoS(String rTime) {
        int[] result = toArray(rTime);
        // Keeps only hour, minute and second, as "hh:mm:ss".
        return getJoinedTime(result[3], result[4], result[5]);
    }

    static double positionOfInThe24H(String time) {
        // fraction of the day elapsed since 0:00:00
        int[] timeArray = Time.toArray(time);
        // Zeroing the time fields gives local midnight of the same day; 06:00:00 then yields
        // 21600000 / 86400000 = 0.25.
        timeArray[5] = 0;
        timeArray[4] = 0;
        timeArray[3] = 0;

        long todayStartTime = Time.toLong(timeArray);
        long rTimeLong = Long.parseLong(time);

        return (double)(rTimeLong - todayStartTime)/ (1000*60*60*24);    // milliseconds per day
    }

    static double positionOfInThe24H(int[] timeArray) {

        // fraction of the day elapsed since 0:00:00
        int[] timeArrayClone = timeArray.clone();
        // Clearing fields on the clone leaves the caller's array intact for the toLong(timeArray)
        // below.
        timeArrayClone[5] = 0;
        timeArrayClone[4] = 0;
        timeArrayClone[3] = 0;

        long todayStartTime = Time.toLong(timeArrayClone);
        // 1000*60*60*24 = milliseconds per day

        return (double)(Time.toLong(timeArray) - todayStartTime)/ (1000*60*60*24);
    }

    public static double positionOfInThe24H(int h, int m, int s) {

        // 6 h 30 m 0 s gives 23400 / 86400, about 0.271.
        double secondAmount = h * 60 * 60 + m * 60 + s;
        return secondAmount / (60 * 60 * 24);
    }

    public static Pair<Double, Double> positionOfInThe24H(String startTime, String endTime) {
        double e = Time.positionOfInThe24H(endTime);
        int[] et = Time.toArray(endTime);
        // an end at exactly midnight after the start counts as the end of the day
        if (et[3] == 0 && et[4] == 0 && et[5] == 0 && Long.parseLong(endTime) - Long.parseLong(startTime) > 0)
            e = 1.0d;
        // Returns (start fraction, end fraction): 22:00 to the following midnight gives about
        // (0.917, 1.0) instead of (0.917, 0.0).
        return Pair.create(
                Time.positionOfInThe24H(startTime), e
        );
    }

    static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The month goes straight into Calendar.set, so it is 0-based here; the result is
        // Calendar's 1 (SUNDAY) to 7 (SATURDAY).
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    private static long getFirstDateOfThisWeek(int y, int m, int d) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);
        int dw = calendar.get(Calendar.DAY_OF_WEEK);
        long current = calendar.getTimeInMillis();
        // Steps back whole 86400000 ms days, keeping the current time of day; with getLeftDow() 2
        // and dw 1 it goes back 7 - 2 + 1 = 6 days.
        return current - ((dw >= mCalender.getLeftDow() ? dw - mCalender.getLeftDow() : 7 - mCalender.getLeftDow() + dw) * 86400000);    // go back to the configured first day of the week
    }

    public static int[][] getThisWeekDates(int y, int m, int d) {
        int[][] thisWeekDates = new int[7][3];
        long firstDate = getFirstDateOfThisWeek(y, m, d);
        for (int i = 0; i < 7; ++i) {
            // Output months come from toArray and are 1-based, although the m passed in is
            // 0-based.
            long eachDate = firstDate + (86400000 * i);
            int[] timeForm = toArray(eachDate);
            thisWeekDates[i][0] = timeForm[0];
            thisWeekDates[i][1] = timeForm[1];
            thisWeekDates[i][2] = timeForm[2];
        }
        return thisWeekDates;
    }

    public static String[] getDayOfTheWeeks(Context context) {
        String[] dayOfTheWeeks = context.getResources().getStringArray(R.array.day_of_week);
        String[] result = new String[7];
        for (int i = 0; i < 7; ++i) {
            // Rotates the resource array so result[0] is the entry for getLeftDow(): a value of 2
            // takes indices 1 to 6 and then 0.
            result[i] = dayOfTheWeeks[(mCalender.getLeftDow() + i - 1) % 7];
        }
        return result;
    }

    public static int[] getYearsWhichContainWeek(int[][] thisWeekDates) {
        int firstYear = thisWeekDates[0][0];
        // -1 marks that every day shares the first year; a differing day can only be in the
        // following year, so firstYear + 1 is used.
        int secondYear = -1;
        for (int i = 0; i < 7; ++i) {
            if (thisWeekDates[i][0] != firstYear) {
                secondYear = firstYear + 1;
                break;
            }
        }
        int[] years;
        if (secondYear == -1) {
            years = new int[]{firstYear};
        } else {
            years = new int[]{firstYear, secondYear};
        }
        return years;
    }

    public static String relationsOf2Intervals(
            int[] start1, int[] end1, int[] start2, int[] end2) {
        long s1 = toLong(start1);
        long e1 = toLong(end1);
        long s2 = toLong(start2);
        long e2 = toLong(end2);

        // Classifies [s2, e2] against [s1, e1] by where each endpoint falls; any other
        // combination, such as s2 after e1 with e2 before s1, returns "".
        if ((relationsIntervalAndPoint(s1, e1, s2).equals(past) &&
                relationsIntervalAndPoint(s1, e1, e2).equals(past)) ||
            (relationsIntervalAndPoint(s1, e1, s2).equals(future) &&
                relationsIntervalAndPoint(s1, e1, e2).equals(future))) {
            return coprime;
        } else if (relationsIntervalAndPoint(s1, e1, s2).equals(past) &&
                relationsIntervalAndPoint(s1, e1, e2).equals(in)) {
            return start2ToEnd1;
        } else if (relationsIntervalAndPoint(s1, e1, s2).equals(in) &&
                relationsIntervalAndPoint(s1, e1, e2).equals(future)) {
            return start1ToEnd2;
        } else if (relationsIntervalAndPoint(s1, e1, s2).equals(in) &&
                relationsIntervalAndPoint(s1, e1, e2).equals(in)) {
            return contain;
        } else if (relationsIntervalAndPoint(s1, e1, s2).equals(past) &&
                relationsIntervalAndPoint(s1, e1, e2).equals(future)) {
            return isContained;
        }
        return "";
    }

    public static boolean areCoprime(long start, long end, long point1, long point2) {

        // True when both points are on the same side outside [start, end]; a point equal to a
        // bound counts as inside.
        return (relationsIntervalAndPoint(start, end, point1).equals(past) &&
                relationsIntervalAndPoint(start, end, point2).equals(past)) ||
                (relationsIntervalAndPoint(start, end, point1).equals(future) &&
                        relationsIntervalAndPoint(start, end, point2).equals(future));
    }

    public static String relationsIntervalAndPoint(long start, long end, long point) {
        // Both bounds are inclusive: with start 10 and end 20, points 10 and 20 are in, 9 is past
        // and 21 is future.
        if (point < start) {
            return Time.past;
        } else if (point >= start && point <= end) {
            return Time.in;
        } else {
            return Time.future;
        }
    }

    public static long convert(int h, int m, int s) {
        // 1 h 2 m 3 s gives 3600 + 120 + 3 = 3723 seconds.
        return (long) (h * 60 * 60) + (m * 60) + s;
    }
}
