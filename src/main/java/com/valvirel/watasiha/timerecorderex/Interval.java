/*
 * Represents a span between two time values, and finds in per-year record tables the nearest start
 * record at or before a time and the nearest finish record at or after it. Both finders step
 * through years using one helper. That helper opens a year's database, filters rows by state,
 * folder and label, rebuilds each row's time and keeps those on the chosen side. Intervals can
 * also be merged, chained end to start, and tested for containing a time.
 */
package com.valvirel.watasiha.timerecorderex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Interval {
	Interval(long start, long end){
		this.start = start;
		this.end = end;
	}

	public String get(){
		return Time.getJoinedTime(start)+"-"+Time.getJoinedTime(end);
	}
	public long getDifferenceMs(){
		return end-start;
	}
	public long getDifferenceSec(){
		// Integer division truncates, so a span of 1999 ms gives 1.
		return (end-start) / 1000;
	}

	/**
	 * Steps from the newest year down to 2016 and stops at the first year holding any start at or
	 * before the time, then returns the latest one. For example, starts at 100, 200 and 300 with
	 * time 250 give "200". With no match in any year the list stays empty and get throws
	 * IndexOutOfBoundsException.
	 */
	public static String getStartTimeOfIntervalWhichContainArgTime(String folderName, String itemLabel, String timeText) {
		long timeInMillis = Long.parseLong(timeText);

		List<Long> allTimesOlderInAllTableThanArgTime = new ArrayList<>();
		for (int year = Recorder.getInstance().getMaxYearInRecordsOrCurrentYear(); year >= 2016; year--) {
			allTimesOlderInAllTableThanArgTime = getTimesWhichIsOlderThanInYear(year, folderName, itemLabel, timeInMillis);
			if (allTimesOlderInAllTableThanArgTime.size() > 0) {
				break;
			}
		}
		Collections.sort(allTimesOlderInAllTableThanArgTime);
		return "" + allTimesOlderInAllTableThanArgTime.get(allTimesOlderInAllTableThanArgTime.size() - 1);
	}

	/**
	 * Steps forward from the time's own year and returns the earliest finish at or after the time,
	 * taken from the first year that has one.
	 */
	static String getFinishTimeOfIntervalWhichContainArgTime(String folderName, String itemLabel, String endTime){
		long timeInMillis = Long.parseLong(endTime);
		int argTimeYear = Time.toArray(endTime)[0];
		List<Long> allTimesNewerInAllTableThanArgTime = new ArrayList<>();
		int maxYear = Recorder.getInstance().getMaxYearInRecordsOrCurrentYear();

		for (int year = argTimeYear; year <= maxYear; year++) {
			allTimesNewerInAllTableThanArgTime = getTimesWhichIsNewerThanInYear(year, folderName, itemLabel, timeInMillis);
			if (allTimesNewerInAllTableThanArgTime.size() > 0) {
				break;
			}
		}
		Collections.sort(allTimesNewerInAllTableThanArgTime);
		return allTimesNewerInAllTableThanArgTime.get(0) + "";
	}

	// state 1 = start record
	private static List<Long> getTimesWhichIsOlderThanInYear(int year, String folderName, String itemLabel, Long baseTimeInMillis){
			return Interval.getTimesWhichIsOlderOrNewerThanInYear(year, folderName, itemLabel, baseTimeInMillis, 1, true);
	}

	// state 2 = finish record
	private static List<Long> getTimesWhichIsNewerThanInYear(int year, String folderName, String itemLabel, Long baseTimeInMillis){
		return Interval.getTimesWhichIsOlderOrNewerThanInYear(year, folderName, itemLabel, baseTimeInMillis, 2, false);
	}

	/**
	 * Opens the database for one year, reads every record with the given state, folder and label,
	 * and keeps those on the chosen side of baseTimeInMillis. Both bounds are inclusive.
	 */
	private static List<Long> getTimesWhichIsOlderOrNewerThanInYear(int year, String folderName, String itemLabel, Long baseTimeInMillis, int state, boolean getTimesOlder){
		int[] timeArray = new int[6];
		List<Long> retList = new ArrayList<>();

		SQLiteDatabase sqliteDatabase = Recorder.getInstance().openAndCreateTableIfNotExists(year);

		String query = "select * from " + Recorder.pointsTableName + " where state=" + state;
		query = mQuery.appendAnd(query, "folder", folderName);
		query = mQuery.appendAnd(query, "label", itemLabel);

		Cursor cursor = sqliteDatabase.rawQuery(query, null);
		timeArray[0] = year;
		while (cursor.moveToNext()) {
			for (int i = 0; i < 5; i++) {
				// Columns 3 to 7 fill slots 1 to 5 after the year, relying on the column order
				// that select * returns.
				timeArray[i + 1] = cursor.getInt(i + 3);
			}
			long longTime = Time.toLong(timeArray);
			if(getTimesOlder) {
				if (longTime <= baseTimeInMillis) {
					retList.add(longTime);
				}
			}else {
				if (longTime >= baseTimeInMillis) {
					retList.add(longTime);
				}
			}
		}
		cursor.close();
		sqliteDatabase.close();
		return retList;
	}

	public static Interval add(Interval lhsInterval, Interval rhsInterval) {
		ArrayList<Long> list = new ArrayList<>();
		list.add(lhsInterval.start);
		list.add(lhsInterval.end);
		list.add(rhsInterval.start);
		list.add(rhsInterval.end);
		Collections.sort(list);

		// Takes the smallest and largest of the four ends, so any gap is covered: 10-20 and 30-40
		// give 10-40.
		return new Interval(list.get(0), list.get(list.size() - 1));
	}

	public boolean join(Interval rhsInterval ) {
		// Chains only when the ends touch exactly, extending this interval in place: 10-20 joined
		// with 20-35 becomes 10-35, while 21-35 returns false.
		if(this.end == rhsInterval.start){
			this.end = rhsInterval.end;
			return true;
		}
		return false;
	}

	boolean contain(int[] timeArray) {
		if(timeArray==null){
			return false;
		}
		long timePoint = Time.toLong(timeArray);
		// Both ends count as inside.
		return start <= timePoint && timePoint <= end;
	}
	public long getStart() {
		return start;
	}
	public long getEnd() {
		return end;
	}
	public long start;
	public long end;
}
