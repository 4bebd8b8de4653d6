/*
 * Static helpers for combining and ordering totals: adding arrays element by element, merging
 * folder/label entry lists so each pair appears once, ordering ContentValues by value, and finding
 * an entry by folder and label.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.ContentValues;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class mCollection {
    private mCollection() {}

    /**
     * Adds list2 into list1 in place and returns list1; list2 must be at least as long as list1.
     */
    public static long[] merge(long[] list1, long[] list2) {
        for(int i=0; i<list1.length; i++) {
            list1[i] += list2[i];
        }
        return list1;
    }

    /**
     * merged holds the same objects as intervalsAdded, so matching values added to them below
     * appear in the result. Entries of intervalsOfDate whose pair is missing from intervalsAdded
     * are appended after them.
     */
    public static List<StringStringLong> merge(List<StringStringLong> intervalsAdded,
                                              List<StringStringLong> intervalsOfDate) {
        List<StringStringLong> merged = new LinkedList<>();
        merged.addAll(intervalsAdded);

        for (StringStringLong intervalAdded : intervalsAdded) {
            StringStringLong item = find(intervalAdded.getFirst(), intervalAdded.getSecond(), intervalsOfDate);
            if(item!=null) {
                intervalAdded.add(item.getValue());
            }
        }

        for (StringStringLong intervalOfDate : intervalsOfDate) {
            if(find(intervalOfDate.getFirst(), intervalOfDate.getSecond(), intervalsAdded) == null) {
                //merged data do not contain this folder/label, so just add this record
                merged.add(intervalOfDate);
            }
        }

        return merged;
    }

    /**
     * Takes out the entry with the largest value until none remain, which yields descending order
     * and leaves the passed ContentValues empty.
     */
    public static ArrayList<Pair<String, Long>> sort(ContentValues cv) {
        ArrayList<Pair<String, Long>> sorted = new ArrayList<>();
        while (cv.size() > 0) {
            Pair<String, Long> max = getMax(cv);
            sorted.add(max);
            cv.remove(max.first);
        }

        return sorted;

    }

    private static Pair<String, Long> getMax(ContentValues cv) {
        String maxKey = null;
        long maxValue = -1;
        for (String s : cv.keySet()) {
            long value = cv.getAsLong(s);
            if(value > maxValue) {
                maxKey = s;
                maxValue = value;
            }
        }
        return new Pair<>(maxKey, maxValue);
    }

    /**
     * Returns the first entry matching both folder and label, or null; folder and label must be
     * non-null because equals is called on them.
     */
    public static StringStringLong find(String folder, String label, List<StringStringLong> table) {
        for(StringStringLong item : table) {
            if(folder.equals(item.getFirst()) && label.equals(item.getSecond())) {
                return item;
            }
        }
        return null;

    }
}
