/*
 * Supplies the detail-statistics screen for point records. It keeps a time range made of whole
 * months, builds the per-item figures through StatisticsDetailPoint, and on request tables how
 * many state-0 point rows fall in each hour, day, month or year. The range comes either from the
 * stored start/finish times in prepare or from the year-month dialog. It is stored in milliseconds
 * and shown in the timeRange text view. The count tables query one SQLite database per listed
 * year, add the counts into fixed-size arrays or per-year pairs, and pass them as StringStringLong
 * rows to a PointSumGraph that is created once.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeRangeDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeRangeYtoMDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeUnitDialog;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.StatisticsDetail;
import com.valvirel.watasiha.timerecorderex.StatisticsDetailPoint;
import com.valvirel.watasiha.timerecorderex.StringStringLong;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.graph.PointSumGraph;
import com.valvirel.watasiha.timerecorderex.mQuery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PointData extends TypeData {
    /**
     * Created on first use by getPointSumGraph and reused for every count table built afterwards.
     */
    private PointSumGraph pointSumGraph;
    /**
     * Assigned only in createStatisticsDetail; getCount, getMax, getMin, getTotal and getAverage
     * read it, so they need that method to have run first, since it is null until then.
     */
    private StatisticsDetailPoint statisticsDetail;
    /**
     * Built once in the constructor and handed out by getTimeChart; setRangeAll resets its range,
     * while the month-range path in setRange leaves it untouched.
     */
    private TimeChartPoint timeChartPoint;

    public PointData(DetailDataFragment detailDataFragment, View root) {
        super(detailDataFragment, root);
        // The root view is cast to LinearLayout, so passing any other view type throws
        // ClassCastException here.
        timeChartPoint = new TimeChartPoint((LinearLayout) root);
    }

    private PointSumGraph getPointSumGraph() {
        if (pointSumGraph == null) {
            pointSumGraph = new PointSumGraph();
        }
        return pointSumGraph;
    }

    @Override
    protected void prepare() {
        // When the stored start is the allPeriod sentinel the range is left as it is; otherwise
        // the stored times are snapped to whole months through setRange.
        if (getStartTimeMs() == SelectTimeRangeDialog.allPeriod) {
        } else {
            // Only the first two elements of Time.toArray are used, as year and month, matching
            // the order setRange takes.
            int[] from = Time.toArray(getStartTimeMs());
            int[] to = Time.toArray(getFinishTimeMs());
            // setRange rewrites both bounds, so a start in mid-March becomes the start of March 1
            // and a finish in mid-June becomes the end of June.
            setRange(from[0], from[1], to[0], to[1]);
        }
    }

    @Override
    Set<String> getFolders() {
        return Recorder.getInstance().getAllFoldersInPointRecord();
    }

    @Override
    Set<String> getLabels(String folder) {
        return Recorder.getInstance().getAllLabelsInPointRecord(folder);
    }

    @Override
    protected StatisticsDetail createStatisticsDetail(String folder, String label, long start, long finish) {
        statisticsDetail = new StatisticsDetailPoint(folder, label, start, finish);
        return statisticsDetail;
    }

    @Override
    void selectTimeRange() {
        // The OK path sets the range and then refreshes the statistics here; the all-period path
        // does both inside setRangeAll.
        new SelectTimeRangeYtoMDialog(root.getContext(), new SelectTimeRangeYtoMDialog.Callback() {

            @Override
            public void onOkClick(int fromYear, int fromMonth, int toYear, int toMonth) {
                setRange(fromYear, fromMonth, toYear, toMonth);
                setStatisticsDetail();
            }

            @Override
            public void onAllPeriodClick() {
                setRangeAll();
            }

        }).show();
    }

    private void setRange(int fromYear, int fromMonth, int toYear, int toMonth) {
        // The day is forced to 1 and the time to midnight, so the lower bound is the first
        // millisecond of the from-month.
        long lFrom = Time.toLong(new int[]{fromYear, fromMonth, 1, 0, 0, 0});
        // Subtracting 1 ms from the start of the to-month gives the last millisecond of the month
        // before it; adding getLastDay whole days then moves it to the end of the to-month. For
        // example, to February 2020 with getLastDay giving 29 ends just before March 1.
        long lTo = Time.toLong(new int[]{toYear, toMonth, 1, 0, 0, 0}) - 1;
        // The 86400000L literal makes the product a long; 31 days in int arithmetic (2 678 400 000
        // ms) would exceed Integer.MAX_VALUE.
        lTo += Time.getLastDay(toYear, toMonth) * 86400000L;
        setStartTimeMs(lFrom);
        setFinishTimeMs(lTo);
        // The displayed text is built from the snapped bounds, not the raw dialog values.
        String text = Time.getStartToEnd(Time.toArray(lFrom), Time.toArray(lTo));
        TextView timeRange = root.findViewById(R.id.timeRange);
        timeRange.setText(text);
    }

    private void setRangeAll() {
        // The chart gets its own full range here because setRange only updates this object's start
        // and finish.
        timeChartPoint.setRangeAll();
        String text = getString(R.string.all_period);
        // Both bounds hold the sentinel value, which prepare checks for.
        setStartTimeMs(SelectTimeRangeDialog.allPeriod);
        setFinishTimeMs(SelectTimeRangeDialog.allPeriod);
        TextView timeRange = root.findViewById(R.id.timeRange);
        timeRange.setText(text);
        setStatisticsDetail();
    }

    @Override
    public void setListener() {
        // Only the group-by-unit control gets a listener in this class.
        root.findViewById(R.id.total_group_by_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectingTimeUnitDialog();
            }
        });
    }

    @Override
    protected int getCount() {
        return statisticsDetail.getCount();
    }

    @Override
    protected String getMax() {
        // Appending "" turns the value into a string with Java's default number formatting.
        return statisticsDetail.getMax() + "";
    }

    @Override
    protected String getMin() {
        return statisticsDetail.getMin() + "";
    }

    @Override
    protected String getTotal() {

        return statisticsDetail.getTotal() + "";
    }

    @Override
    protected String getAverage() {

        // The average is a double, so the text may carry a fraction such as "2.5".
        return statisticsDetail.getDoubleAverage() + "";
    }

    @Override
    protected String getCountString() {
        return getString(R.string.point_detail_count);
    }

    @Override
    protected String getMaxString() {
        return getString(R.string.point_detail_max);
    }

    @Override
    protected String getMinString() {
        return getString(R.string.point_detail_min);
    }


    @Override
    protected TimeChartAbstract getTimeChart() {
        return timeChartPoint;
    }

    /**
     * Each choice builds a count table for the current folder, label and range and hands it to
     * showGraph.
     */
    private void showSelectingTimeUnitDialog() {
        new SelectTimeUnitDialog(root.getContext(), new SelectTimeUnitDialog.Callback() {
            @Override
            public void onHourClick() {
                showGraph(getTotalGroupByHourView());
            }

            @Override
            public void onDayClick() {
                showGraph(getTotalGroupByDayView());
            }

            @Override
            public void onMonthClick() {
                showGraph(getTotalGroupByMonthView());
            }

            @Override
            public void onYearClick() {
                showGraph(getTotalGroupByYearView());
            }
        }).show();
    }

    /**
     * Start 0 labels the 24 hour buckets "0" to "23".
     */
    private View getTotalGroupByHourView() {
        return getTotalView(new TotalByUnitInf() {
            @Override
            public long[] calc(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth) {
                return getTotalPointsGroupByHour(folder, label, fromYear, fromMonth, toYear, toMonth);
            }
        }, 0);
    }

    /**
     * Start 1 labels the 31 day buckets "1" to "31".
     */
    private View getTotalGroupByDayView() {
        return getTotalView(new TotalByUnitInf() {
            @Override
            public long[] calc(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth) {
                return getTotalPointsGroupByDay(folder, label, fromYear, fromMonth, toYear, toMonth);
            }
        }, 1);
    }

    /**
     * Start 1 labels the 12 month buckets "1" to "12".
     */
    private View getTotalGroupByMonthView() {
        return getTotalView(new TotalByUnitInf() {
            @Override
            public long[] calc(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth) {
                return getTotalPointsGroupByMonth(folder, label, fromYear, fromMonth, toYear, toMonth);
            }
        }, 1);
    }

    /**
     * Lets getTotalView share one labelling loop across the hour, day and month queries.
     */
    private interface TotalByUnitInf {
        long[] calc(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth);
    }

    /**
     * Converts the stored range to year and month, runs calc, and labels slot i as i + start. For
     * example, start 1 with a 31-slot day array gives labels "1" to "31", and empty slots stay as
     * rows with count 0.
     */
    private View getTotalView(TotalByUnitInf totalByUnitInf, int start) {
        int[] fromArray = Time.toArray(getStartTimeMs());
        int[] toArray = Time.toArray(getFinishTimeMs());
        long[] points = totalByUnitInf.calc(getFolder(), getLabel(), fromArray[0], fromArray[1], toArray[0], toArray[1]);
        List<StringStringLong> list = new LinkedList<>();
        for (int i = 0; i < points.length; ++i) {
            list.add(new StringStringLong("", String.valueOf(i + start), points[i]));
        }
        return subGetPointsSumByItem(root.getContext(), list);
    }

    /**
     * Years need a list of pairs rather than an array because their number varies. Each row is
     * labelled with the year itself, and only listed years inside the range appear.
     */
    private View getTotalGroupByYearView() {
        int[] fromArray = Time.toArray(getStartTimeMs());
        int[] toArray = Time.toArray(getFinishTimeMs());
        List<Pair<Integer, Long>> totalPointsGroupByYear
                = getTotalPointsGroupByYear(getFolder(), getLabel(), fromArray[0], fromArray[1], toArray[0], toArray[1]);
        List<StringStringLong> list = new LinkedList<>();
        for (Pair<Integer, Long> data : totalPointsGroupByYear) {
            list.add(new StringStringLong("", String.valueOf(data.first), data.second));
        }
        return subGetPointsSumByItem(root.getContext(), list);
    }

    private TableLayout subGetPointsSumByItem(Context context, List<StringStringLong> list) {
        return getPointSumGraph().getPointsSumByItemView(context, list, false);
    }

    public long[] getTotalPointsGroupByHour(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth) {
        return getTotalPointsGroupBy(folder, label, fromYear, fromMonth, toYear, toMonth, "hour");
    }

    public long[] getTotalPointsGroupByDay(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth) {
        return getTotalPointsGroupBy(folder, label, fromYear, fromMonth, toYear, toMonth, "date");
    }

    public long[] getTotalPointsGroupByMonth(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth) {
        return getTotalPointsGroupBy(folder, label, fromYear, fromMonth, toYear, toMonth, "month");
    }

    /**
     * Walks the recorded years, skips those outside fromYear..toYear, and applies month limits
     * only in the boundary years. For example, 2019-11 to 2021-2 adds "month >= 11" for 2019, no
     * limit for 2020 and "month <= 2" for 2021. When fromYear equals toYear, both limits apply.
     */
    public List<Pair<Integer, Long>> getTotalPointsGroupByYear(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth) {
        ArrayList<Integer> years = Recorder.getInstance().getYearsList();
        List<Pair<Integer, Long>> countsByYear = new LinkedList<>();
        for (int i : years) {
            if (fromYear > i || i > toYear) {
                continue;
            }
            String additionalCondition = "";
            if (i == fromYear) {
                additionalCondition += " and  month >=" + fromMonth;
            }
            if (i == toYear) {
                additionalCondition += " and  month <=" + toMonth;
            }
            String wheres = "";
            wheres = mQuery.appendAnd(wheres, "folder", folder);
            wheres = mQuery.appendAnd(wheres, "label", label);
            // Only rows with state = 0 are counted; the folder and label conditions come from
            // mQuery.appendAnd.
            String sql = "select count(*) as c from " + Recorder.pointsTableName + " where state = 0 "
                    + wheres
                    + additionalCondition + " ;";
            SQLiteDatabase sqLiteDatabase = Recorder.getInstance().openAndCreateTableIfNotExists(i);

            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            // count(*) without grouping returns a single row, so each in-range year adds exactly
            // one pair, even when its count is zero.
            while (cursor.moveToNext()) {
                long c = cursor.getInt(cursor.getColumnIndex("c"));
                countsByYear.add(Pair.create(i, c));
            }
            cursor.close();
            // Each year has its own database, so the cursor and the database are both closed
            // before the next year is opened.
            sqLiteDatabase.close();
        }
        return countsByYear;
    }


    /**
     * groupBy is used both as a column name in the SQL and as the key for the result size: 24 for
     * "hour", 31 for "date" and 12 for "month". Any other value gives a zero-length array. Counts
     * from every year in range are added into the same buckets, so March 2020 and March 2021 both
     * land in sum[2].
     */
    public long[] getTotalPointsGroupBy(String folder, String label, int fromYear, int fromMonth, int toYear, int toMonth, String groupBy) {

        // sum は返す
        int sizeOfGroupBy = 0;
        if (groupBy.equals("hour")) {
            sizeOfGroupBy = 24;
        } else if (groupBy.equals("date")) {
            sizeOfGroupBy = 31;
        } else if (groupBy.equals("month")) {
            sizeOfGroupBy = 12;
        }
        long sum[] = new long[sizeOfGroupBy];
        for (int i = 0; i < sizeOfGroupBy; ++i) {
            sum[i] = 0;
        }
        ArrayList<Integer> years = Recorder.getInstance().getYearsList();
        for (int i : years) {
            if (fromYear > i || i > toYear) {
                continue;
            }

            String additionalCondition = "";
            if (i == fromYear) {
                additionalCondition += " and  month >=" + fromMonth;
            }
            if (i == toYear) {
                additionalCondition += " and  month <=" + toMonth;
            }
            String wheres = "";
            wheres = mQuery.appendAnd(wheres, "folder", folder);
            wheres = mQuery.appendAnd(wheres, "label", label);
            // groupBy appears in both the select list and the group by clause, so it must name a
            // column of the points table.
            String sql = "select " + groupBy + ",count(*) as c from " + Recorder.pointsTableName + " where state = 0 "
                    + wheres
                    + additionalCondition + " group by " + groupBy + ";";
            SQLiteDatabase sqLiteDatabase = Recorder.getInstance().openAndCreateTableIfNotExists(i);

            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                int timeUnit = cursor.getInt(cursor.getColumnIndex(groupBy));
                // The count is read with getInt and widened to long before it is added.
                long c = cursor.getInt(cursor.getColumnIndex("c"));
                // Hour values are used directly as indexes, while date and month values are
                // shifted down by one. For example, month 12 goes to index 11, date 1 to index 0
                // and hour 23 to index 23.
                int index = groupBy.equals("hour") ? timeUnit : timeUnit - 1;
                sum[index] += c;
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return sum;
    }
}
