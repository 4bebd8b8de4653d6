/*
 * Fills the month chart with interval data. Each loaded month becomes a title row followed by one
 * row per day, and each row is a label with a list of (start, end) double pairs. Day rows come
 * from Recorder.getIntervalEndPoints, or, when isTypeTotal is set, from a single bar whose end is
 * the day's summed interval seconds divided by 86 400. Every row lives in dataList, the list
 * handed to BarData2RecyclerView, and each prepend or append ends with notifyDataSetChanged.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.graph.BarData2RecyclerView;
import com.valvirel.watasiha.timerecorderex.mQuery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimeChartInterval extends TimeChartAbstract {
    private List<Pair<String, ArrayList<Pair<Double, Double>>>> dataList;
    /**
     * One empty list shared by every title row.
     */
    private ArrayList<Pair<Double, Double>> dummy;
    /**
     * Scratch buffer refilled by each loadMonthRows call; its contents are copied into dataList
     * with addAll before the next call clears it.
     */
    private List<Pair<String, ArrayList<Pair<Double, Double>>>> monthRows = new LinkedList<>();
    private BarData2RecyclerView barData2RecyclerView;

    public TimeChartInterval(LinearLayout root) {
        super(root);
    }

    @Override
    RecyclerView getRecyclerView() {
        // Created lazily so that this method also works when the superclass constructor calls it.
        if (dataList == null) {
            dataList = new LinkedList<>();
            dummy = new ArrayList<>();
        }
        if (barData2RecyclerView == null) {
            barData2RecyclerView = new BarData2RecyclerView(getContext(), dataList);
        }

        return barData2RecyclerView.getRecyclerView();
    }

    @Override
    void clearData() {
        // Needs getRecyclerView to have run first, since dataList is null until then.
        dataList.clear();
    }

    @Override
    int getDataSize() {
        return dataList.size();
    }

    @Override
    protected void loadDataToTop(String folder, String label, int year, int month) {

        ArrayList<Integer> yearsList = Recorder.getInstance().getYearsList();
        // A year missing from the years list adds nothing, not even a title row.
        if (!yearsList.contains(year)) {
            return;
        }
        loadMonthRows(folder, label, year, month);
        // The days are inserted at index 0 first, and then the title is inserted above them, so
        // the month reads title, day 1 and onward.
        dataList.addAll(0, monthRows);

        String title = year + "-" + month;
        if (monthRows.size() == 0) {
            title += " no data";
        }
        dataList.add(0, Pair.create(title, dummy));

        barData2RecyclerView.notifyDataSetChanged();
    }

    @Override
    protected void loadDataToBottom(String folder, String label, int year, int month) {
        ArrayList<Integer> yearsList = Recorder.getInstance().getYearsList();
        if (!yearsList.contains(year)) {
            return;
        }

        loadMonthRows(folder, label, year, month);

        String title = year + "-" + month;
        if (monthRows.size() == 0) {
            title += " (no data)";
        }
        // When appending, the title goes first and the days follow.
        dataList.add(Pair.create(title, dummy));
        dataList.addAll(monthRows);
        barData2RecyclerView.notifyDataSetChanged();

    }

    /**
     * Fills monthRows with every day of the month; if no day has data, monthRows is left empty so
     * that only the title row is shown.
     */
    private void loadMonthRows(String folder, String label, int year, int month) {
        int lastDay = Time.getLastDay(year, month);
        monthRows.clear();
        int numberOfDaysWithData = 0;
        for (int date = 1; date <= lastDay; date++) {
            String tag = date + "";
            ArrayList<Pair<Double, Double>> data = getData(folder, label, year, month, date);
            monthRows.add(Pair.create(tag, data));
            if (!data.isEmpty()) {
                numberOfDaysWithData++;
            }
        }

        // 一日もデータがない月は空にする
        if (numberOfDaysWithData == 0) {
            monthRows.clear();
        }
    }

    /**
     * Picks, for each day, between the summed total and the individual interval end points.
     */
    private ArrayList<Pair<Double, Double>> getData(String folder, String label, int year, int month, int date) {
        if (isTypeTotal) {
            return getIntervalsDaySumByItemRecord(folder, label, year, month, date);
        } else {
            return Recorder.getInstance().getIntervalEndPoints(folder, label, year, month, date);
        }
    }

    private ArrayList<Pair<Double, Double>> getIntervalsDaySumByItemRecord(String folder, String label, int year, int month, int date) {
        // Uses the shared static Recorder.sqLiteDatabase field, opened on the year's database file
        // and closed before returning.
        Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(year), null);
        String sql = "select sum(interval) from " + Recorder.intervalsTableName + " where month=" + month + " and date=" + date;
        sql = mQuery.appendAnd(sql, "folder", folder);
        sql = mQuery.appendAnd(sql, "label", label);
        Cursor cursor = Recorder.sqLiteDatabase.rawQuery(sql, null);

        ArrayList<Pair<Double, Double>> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            int n = cursor.getInt(0);
            // Only a positive sum adds a bar. For example, 21 600 seconds gives (0.0, 0.25), a bar
            // covering a quarter of the day.
            if (n > 0) {
                // 一日の秒数に対する割合
                result.add(Pair.create(0.0, n / 86400.0));
            }
        }

        cursor.close();
        Recorder.sqLiteDatabase.close();
        return result;
    }
}
