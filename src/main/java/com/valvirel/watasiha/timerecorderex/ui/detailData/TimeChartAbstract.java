/*
 * Drives a month-by-month chart in a RecyclerView that grows as it is scrolled. It keeps the
 * selected from/to month range and a window of loaded months, bounded by a top (newest) and a
 * bottom (oldest) month. Reaching the top edge moves the top month forward and asks the subclass
 * to prepend it; reaching the bottom edge moves the bottom month back and asks the subclass to
 * append it. When the subclass holds more than 700 rows, its data is cleared and the window
 * restarts at the month being loaded. setRange is expected before getView, which loads the newest
 * month and places the list under a DayGraphBackground inside a FrameLayout.
 */
package com.valvirel.watasiha.timerecorderex.ui.detailData;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.graph.DayGraphBackground;
import com.valvirel.watasiha.timerecorderex.mView;

public abstract class TimeChartAbstract {
    /**
     * Row-count threshold checked before each load; going above it triggers clearData and resets
     * the window.
     */
    private final int DATA_LIST_LIMIT = 700;
    private LinearLayout root;
    private FrameLayout frameLayout;
    private DayGraphBackground dayGraphBackground;


    private String folder;
    private String label;

    private int fromYear;
    private int fromMonth;
    private int toYear;
    private int toMonth;

    // リスト内の最新の月の年月
    private int topYear;
    private int topMonth;
    // リスト内の最も古い年月
    private int bottomYear;
    private int bottomMonth;

    /**
     * The window starts at the to-month, which is the newest month allowed, so the top begins as
     * reached while older months remain below. These flags stop a boundary month from being loaded
     * twice.
     */
    private boolean reachedBottom = false;
    private boolean reachedTop = true;
    /**
     * Subclasses read this to choose between per-day totals and raw data.
     */
    protected boolean isTypeTotal = false;

    public TimeChartAbstract(LinearLayout root) {
        this.root = root;
        // getRecyclerView runs during this constructor, before any subclass field initializers, so
        // subclasses must build their view lazily.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 一番上に来たら新しい月を上に追加
                if (!recyclerView.canScrollVertically(-1)) {
                    loadNextMonth();
                }
                // 一番下に来たら古い月を下に追加
                if (!recyclerView.canScrollVertically(1)) {
                    loadPreviousMonth();
                }
            }
        });
    }

    public void setTypeTotal(boolean val) {
        isTypeTotal = val;
    }

    abstract void clearData();

    abstract int getDataSize();

    abstract RecyclerView getRecyclerView();

    protected abstract void loadDataToTop(String folder, String label, int year, int month);

    protected abstract void loadDataToBottom(String folder, String label, int year, int month);


    protected Context getContext() {
        return root.getContext();
    }


    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * All period means January 2016 through the current year and month.
     */
    void setRangeAll() {
        setRange(2016, 1,
                Time.getCurrentYear(), Time.getCurrentMonth());
    }

    /**
     * Top and bottom both start at the to-month, and the first load happens in getView.
     */
    void setRange(int fromYear, int fromMonth, int toYear, int toMonth) {
        this.fromYear = fromYear;
        this.fromMonth = fromMonth;
        this.toYear = toYear;
        this.toMonth = toMonth;

        this.topYear = toYear;
        this.topMonth = toMonth;

        this.bottomYear = toYear;
        this.bottomMonth = toMonth;

        reachedBottom = false;
        reachedTop = true;
    }

    /**
     * Moves topMonth forward only while it is before the to-month. For example, top 2020-12 with
     * to 2021-3 becomes 2021-1. Once top equals the to-month it stays there.
     */
    private void calcNextMonth() {
        if (toYear > topYear) {
            topMonth++;
            if (topMonth == 13) {
                topMonth = 1;
                topYear++;
            }
        } else if (toYear == topYear) {
            if (toMonth > topMonth) {
                topMonth++;
            }
        }
    }

    void loadNextMonth() {
        calcNextMonth();
        int size = getDataSize();

        // After the clear, the bottom is reset to the top so that the window holds only the month
        // about to be loaded.
        if (size > DATA_LIST_LIMIT) {
            clearData();
            reachedBottom = false;
            reachedTop = false;
            bottomYear = topYear;
            bottomMonth = topMonth;
        }
        if (toYear == topYear && toMonth == topMonth) {
            if (!reachedTop) {
                // A one-month range never loads here, since getView already showed that month.
                if (fromYear != toYear || fromMonth != toMonth) {
                    loadDataToTop(folder, label, topYear, topMonth);
                    getRecyclerView().scrollToPosition(32);
                    reachedTop = true;
                }
            }
        } else {
            loadDataToTop(folder, label, topYear, topMonth);
            getRecyclerView().scrollToPosition(32);
        }
    }

    /**
     * Mirrors calcNextMonth. The bottom moves back until it reaches the from-month; for example,
     * bottom 2021-1 with from 2020-6 becomes 2020-12.
     */
    private void calcPreviousMonth() {
        if (fromYear < bottomYear) {
            bottomMonth--;
            if (bottomMonth == 0) {
                bottomMonth = 12;
                bottomYear--;
            }
        } else if (fromYear == bottomYear) {
            if (fromMonth < bottomMonth) {
                bottomMonth--;
            }
        }
    }

    void loadPreviousMonth() {
        calcPreviousMonth();
        int size = getDataSize();

        // Same trimming as loadNextMonth, with the top reset to the bottom instead.
        if (size > DATA_LIST_LIMIT) {
            clearData();
            reachedTop = false;
            reachedBottom = false;
            topYear = bottomYear;
            topMonth = bottomMonth;
        }
        // The from-month is appended only once, and not at all for a one-month range.
        if (fromYear == bottomYear && fromMonth == bottomMonth) {
            if (!reachedBottom) {
                if (fromYear != toYear || fromMonth != toMonth) {
                    loadDataToBottom(folder, label, bottomYear, bottomMonth);
                    reachedBottom = true;
                }
            }
        } else {
            loadDataToBottom(folder, label, bottomYear, bottomMonth);
        }
    }


    /**
     * Clears the data, appends the window's newest month, and wraps the RecyclerView in a new
     * vertical LinearLayout only when it has no parent yet, so later calls reuse that parent.
     */
    View getView(String folder, String label) {
        clearData();
        loadDataToBottom(folder, label, topYear, toMonth);

        LinearLayout linearLayout = (LinearLayout) getRecyclerView().getParent();
        if (linearLayout == null) {
            linearLayout = mView.makeLinearLayout(root.getContext(), LinearLayout.VERTICAL);
            // The list is at least as tall as the root's height at the moment the wrapper is made.
            getRecyclerView().setMinimumHeight(root.getHeight());
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.addView(getRecyclerView(), linearLayoutParam);
        }
        return makeDayGraphForeground(root.getContext(), linearLayout);
    }


    /**
     * The frame and the background are made once; removeAllViews stops repeated calls from
     * stacking extra children.
     */
    private FrameLayout makeDayGraphForeground(Context context, View barChart) {
        if (frameLayout == null) {
            frameLayout = new FrameLayout(context);
        }
        if (dayGraphBackground == null) {
            dayGraphBackground = new DayGraphBackground(context);
            dayGraphBackground.isLineTransparent(true);
        }


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.START;
        // The top margin equal to the background's text size leaves room above the bars for that
        // text.
        layoutParams.topMargin = DayGraphBackground.getTextSize();
        frameLayout.removeAllViews();
        frameLayout.addView(barChart, layoutParams);
        frameLayout.addView(dayGraphBackground);

        return frameLayout;
    }
}
