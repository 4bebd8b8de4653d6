/*
 * Builds a scrollable chart in which each day of a month is one row of dots, each dot marking when
 * a point was recorded within the 24 hours, with a black header row above each month. The base
 * class first calls getRecyclerView, which lazily creates the shared row list and its view. It
 * then calls loadDataToBottom or loadDataToTop to append or prepend one month. Both load methods
 * go through loadMonthRows, which refills the reused monthRows buffer by querying the year's
 * database once per day.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.graph.DotData;
import com.valvirel.watasiha.timerecorderex.graph.DotDataRecyclerView;
import com.valvirel.watasiha.timerecorderex.mQuery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimeChartPoint extends TimeChartAbstract {
    private List<DotData> dotDataList;
    private DotDataRecyclerView dotDataRecyclerView;
    /**
     * Given as the positions of every header row; nothing here adds to it, so header rows draw no
     * dots.
     */
    private ArrayList<Double> forDate = new ArrayList<>();
    /**
     * Reused buffer that is cleared at the start of each load; its rows are copied into
     * dotDataList with addAll, so the next clear does not remove rows already shown.
     */
    private List<DotData> monthRows = new LinkedList<>();

    public TimeChartPoint(LinearLayout layout) {
        super(layout);
    }


    @Override
    RecyclerView getRecyclerView() {
        // clearData, getDataSize and both load methods dereference these fields, so this must run
        // first; the same list is handed to DotDataRecyclerView, so changes to it show after
        // notifyDataSetChanged.
        if(dotDataList==null){
            dotDataList = new LinkedList<>();
        }

        if(dotDataRecyclerView== null){
            dotDataRecyclerView =new DotDataRecyclerView(getContext(),dotDataList);
        }

        return dotDataRecyclerView.getRecyclerView();
    }

    @Override
    void clearData() {
        dotDataList.clear();
    }

    @Override
    int getDataSize() {
        return dotDataList.size();
    }

    @Override
    protected void loadDataToBottom(String selectedFolder, String label, int year, int month) {

        // make line
        DotData d=new DotData();
        // The header goes in before the days so that it sits above them; its text is set only
        // after the count is known.
        d.setBgColor(Color.BLACK);
        d.setTextColor(Color.WHITE);
        d.setPositions(forDate);
        dotDataList.add(d);


        //get data
        int count=loadMonthRows(selectedFolder,  label,  year,  month);

        dotDataList.addAll(monthRows);
        // With month 5 and 12 points the text ends "- 5 (12)"; the header is added even when the
        // count is 0 and no day rows follow.
        d.setText(year + " - " + month + " (" + count + ")");
        dotDataRecyclerView.notifyDataSetChanged();
    }

    @Override
    protected void loadDataToTop(String selectedFolder, String label, int year, int month) {

        //get data
        int count=loadMonthRows(selectedFolder,  label,  year,  month);


        // make line
        dotDataList.addAll(0, monthRows);
        // The days were inserted at index 0 first, and then the header is inserted at index 0, so
        // the header ends up above its own days.
        DotData d=new DotData();
        d.setBgColor(Color.BLACK);
        d.setTextColor(Color.WHITE);
        d.setPositions(forDate);
        d.setText(year + " - " + month + " (" + count + ")");
        dotDataList.add(0,d);



        dotDataRecyclerView.notifyDataSetChanged();
    }





    /**
     * Returns the month's total point count; e.g. if day 3 has 2 points and day 7 has 1, those
     * rows read "3(2)" and "7(1)" on white, other days are grey with just the number, and 3 is
     * returned.
     */
    private int loadMonthRows(String selectedFolder, String label, int year, int month) {
        int lastDay = Time.getLastDay(year, month);
        int totalCount=0;

        monthRows.clear();
        // A year missing from the years list returns 0 with an empty buffer and opens no database.
        if ( ! Recorder.getInstance().getYearsList().contains(year)) {
            return 0;
        }
        for (int i = 1; i <= lastDay; i++) {
            DotData dotData = new DotData();
            ArrayList<Double> positionInDay = this.getPointPositionInThe24H(selectedFolder, label, year, month, i);
            int color = positionInDay.size() == 0 ? Color.LTGRAY : Color.WHITE;
            int fontColor = positionInDay.size() == 0 ? Color.GRAY : Color.BLACK;
            dotData.setBgColor(color);
            dotData.setTextColor(fontColor);
            dotData.setPositions(positionInDay);

            if (positionInDay.size() > 0) {
                dotData.setText(i + "(" + positionInDay.size() + ")");
            } else {
                dotData.setText("" + i);
            }

            monthRows.add(dotData);

            totalCount+=positionInDay.size();
        }

        // A month with no points at all keeps no day rows, so it shows only its header.
        if(totalCount==0){
            monthRows.clear();
        }


        return totalCount;
    }


    /**
     * Each call opens the year's database into the static Recorder.sqLiteDatabase and closes it
     * again, so a month costs up to 31 open and close cycles; the year is chosen by the database
     * file, not by the query.
     */
    private ArrayList<Double> getPointPositionInThe24H(String selectedFolder, String label, int year, int month, int date) {
        Recorder.getInstance();
        Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(year), null);
        String query =
                "select hour,minute,second from " + Recorder.pointsTableName +
                        " where  state=0" +
                        " and month=" + month +
                        " and date=" + date;
        // Folder and label conditions are added through mQuery.appendAnd after the fixed state,
        // month and date filters.
        query = mQuery.appendAnd(query, "folder", selectedFolder);
        query = mQuery.appendAnd(query, "label", label);
        query += " order by " +
                "hour" + " asc," +
                "minute" + " asc," +
                "second" + " asc" +
                ";";

        Cursor c = Recorder.sqLiteDatabase.rawQuery(query, null);
        ArrayList<Double> positions = new ArrayList<>();
        while (c.moveToNext()) {
            // The column indexes 0, 1 and 2 follow the select order hour, minute, second; the
            // sorted rows give positions in time order.
            positions.add(Time.positionOfInThe24H(c.getInt(0), c.getInt(1), c.getInt(2)));
        }

        c.close();
        Recorder.sqLiteDatabase.close();

        return positions;
    }


}
