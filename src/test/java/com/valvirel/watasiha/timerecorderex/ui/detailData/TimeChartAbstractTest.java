/*
 * Checks which months the scrolling chart loads and in what order. Months is a fake subclass that
 * records each loaded "year-month" instead of querying data: loads to the top are put first and
 * loads to the bottom are appended. Its rows field stands in for the data size and is reset only
 * by clearData. Each chart is built with setRange followed by getView, which loads the range's
 * newest month first.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The months the scrolling chart loads, newest at the top, as its real subclasses list them. */
@RunWith(RobolectricTestRunner.class)
public class TimeChartAbstractTest {

    /**
     * A test subclass of the chart that logs loaded months rather than reading any database.
     */
    private static class Months extends TimeChartAbstract {
        final List<String> months = new ArrayList<>();
        int rows;
        private RecyclerView list;

        Months(int fromYear, int fromMonth, int toYear, int toMonth) {
            super(new LinearLayout(RuntimeEnvironment.getApplication()));
            setRange(fromYear, fromMonth, toYear, toMonth);
            getView("f", "l");
        }

        /**
         * When the base class clears its data, the log is emptied and rows goes back to 0, so
         * later loads no longer count as full.
         */
        @Override
        void clearData() {
            months.clear();
            rows = 0;
        }

        @Override
        int getDataSize() {
            return rows;
        }

        @Override
        RecyclerView getRecyclerView() {
            // The RecyclerView is created once and reused, with a linear layout manager.
            if (list == null) {
                list = new RecyclerView(RuntimeEnvironment.getApplication());
                list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
            }
            return list;
        }

        @Override
        protected void loadDataToTop(String folder, String label, int year, int month) {
            months.add(0, year + "-" + month);
        }

        @Override
        protected void loadDataToBottom(String folder, String label, int year, int month) {
            months.add(year + "-" + month);
        }
    }

    @Test
    public void scrollingDownLoadsOneOlderMonthAtATimeDownToTheFromMonth() {
        // getView loaded 2026-2. The five older loads stop at 2025-11, and the newer load adds
        // nothing past 2026-2.
        Months chart = new Months(2025, 11, 2026, 2);
        for (int i = 0; i < 5; i++) {
            chart.loadPreviousMonth();
        }
        chart.loadNextMonth();
        assertEquals(List.of("2026-2", "2026-1", "2025-12", "2025-11"), chart.months);

        Months single = new Months(2026, 5, 2026, 5);
        // With a single-month range, neither direction adds anything.
        single.loadPreviousMonth();
        single.loadNextMonth();
        assertEquals(List.of("2026-5"), single.months);

        Months all = new Months(2000, 1, 2000, 1);
        // After setRangeAll, getView starts over from the single month 2026-12.
        all.setRangeAll();
        all.getView("f", "l");
        assertEquals(List.of("2026-12"), all.months);
    }

    @Test
    public void aFullListRestartsAtTheMonthBeingLoadedAndScrollingBackReloadsTheOthers() {
        Months chart = new Months(2026, 1, 2026, 6);
        chart.loadPreviousMonth();
        // 701 rows counts as full, so the next older load clears the list and keeps only 2026-4.
        chart.rows = 701;
        chart.loadPreviousMonth();
        assertEquals(List.of("2026-4"), chart.months);
        // clearData set rows back to 0, so each newer load adds again. 2026-5 and 2026-6 come back
        // on top, and the third load adds nothing.
        for (int i = 0; i < 3; i++) {
            chart.loadNextMonth();
        }
        assertEquals(List.of("2026-6", "2026-5", "2026-4"), chart.months);

        Months atTop = new Months(2025, 1, 2026, 6);
        atTop.rows = 701;
        // A full list at the newest month still leaves only 2026-6.
        atTop.loadNextMonth();
        assertEquals(List.of("2026-6"), atTop.months);

        Months atBottom = new Months(2026, 4, 2026, 6);
        atBottom.loadPreviousMonth();
        atBottom.loadPreviousMonth();
        atBottom.rows = 701;
        // With 2026-4 already loaded at the oldest end, a full list is still cleared and keeps
        // only 2026-4.
        atBottom.loadPreviousMonth();
        assertEquals(List.of("2026-4"), atBottom.months);
    }
}
