package com.valvirel.watasiha.timerecorderex;

/**
 * A folder, a label and a value summed for that item. Sorting puts the smallest value first.
 */
public class StringStringLong implements Comparable<StringStringLong> {
    private String first;
    private String second;
    private long value;

    public StringStringLong(String first, String second, long value) {
        this.first = first;
        this.second = second;
        this.value = value;
    }

    public StringStringLong(String first, String second) {
        this(first, second, 0);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public long getValue() {
        return value;
    }

    /**
     * Adds to the running sum. The two-argument constructor starts it at zero.
     */
    public void add(long value) {
        this.value += value;
    }

    @Override
    public int compareTo(StringStringLong another) {
        // Long.compare rather than a subtraction cast to int, which could overflow for large sums.
        // Ties compare equal whatever the folder and label.
        return Long.compare(value, another.value);
    }
}
