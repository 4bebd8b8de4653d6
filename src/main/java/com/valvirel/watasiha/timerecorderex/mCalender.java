/*
 * Builds a month calendar as a vertical LinearLayout: a header with the folder/label filter and
 * the '<', year/month and '>' controls, a row of weekday names, then one row per week. Date cells
 * are coloured when the static dates list holds that date. The shown year and month and the record
 * lists are static and shared. Each navigation path follows the same order: ask Recorder to load
 * years, months or dates, update year and month (which also recomputes the month length and first
 * weekday), then clear and rebuild the layout with makeView. Clicking a coloured cell selects it
 * and asks the linked tab to show that day's points or intervals.
 */
package com.valvirel.watasiha.timerecorderex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.valvirel.watasiha.timerecorderex.Dialog.JumpYearDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.NarrowingFolderDialog;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class mCalender {
    /**
     * Background for the selected cell and for cells whose date has records; every other cell
     * stays transparent.
     */
    private static int TheColorOfSelectedDate = Color.rgb(255,255,0);
    private static int TheColorOfDateWhichHasRecord = Color.rgb(100,255,100);

    /**
     * Today's year, 1-based month and date, refreshed at each makeView and compared with the shown
     * year and 0-based month to find today's cell.
     */
    private static int[] currentYMD = new int[3];

    /**
     * Shared by every instance and read right after the Recorder load calls. Years and months must
     * be in ascending order because pointerOf binary-searches them, and months holds 1-based month
     * numbers.
     */
    public static List<Integer> years = new ArrayList<Integer>();
    public static List<Integer> months = new ArrayList<Integer>();
    public static List<Integer> dates = new ArrayList<Integer>();
    public static List<String> folders = new ArrayList<String>();
    public static List<String> labels = new ArrayList<String>();
    /**
     * Positions of the shown year and month in years and months; the arrow handlers recompute them
     * with pointerOf before using them.
     */
    private int yearsPointer = 0;
    private int monthPointer = 0;;
    private boolean showOnlyPointData = false;
    private boolean showPointInterval = true;
    public LinearLayout view;
    private ShowRecordFragment showRecord;
    private mTabForShowingRecord tab;

    /**
     * The shown year and the 0-based month as used by Calendar.MONTH. The months list and the
     * month arguments of jump and select are 1-based, so conversions add or subtract one.
     */
    private static int year,month;

    /**
     * Number of days in the shown month, for example 29 for February 2024.
     */
    private static int lastDate;

    /**
     * Calendar weekday number of the 1st of the shown month, from 1 for Sunday to 7 for Saturday.
     */
    private static int startDayOfTheWeek;
    /**
     * The cell currently drawn as selected, or null. makeView resets it because rebuilding
     * discards the old cells.
     */
    private TextView selectedDate ;
    /**
     * Weekday number of the leftmost column; static, so every calendar uses the same one.
     */
    private static int leftDow = Calendar.SUNDAY; //Sunday is 1 with Android.

    /**
     * Builds a calendar for the given year and 0-based month without reading preferences or
     * loading records. Cells are coloured from whatever the static dates list already holds, and
     * no tab or fragment is linked.
     */
    mCalender(Activity activity,int yr,int mth) {
        setYearAndMonth(yr, mth);

        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutparams);

        this.makeView(activity);
    }

    /**
     * Links the tab back to this calendar and reads the leftmost weekday and the two display flags
     * from preferences. It then loads the year and month with records nearest to today for the
     * selected tab (0 means points) and builds the view.
     */
    public mCalender(ShowRecordFragment showRecord, mTabForShowingRecord tab) {
        this.showRecord = showRecord;
        this.tab = tab;
        this.tab.setCalender(this);

        myPreferences pref = new myPreferences();
        leftDow = pref.readLeftDow(showRecord.getContext());
        showOnlyPointData = pref.readShowOnlyPointData(showRecord.getContext());
        showPointInterval = pref.readShowPointInterval(showRecord.getContext());

        final boolean forPoint = (mTab.getSelected() == 0);
        loadDates(forPoint, showOnlyPointData);

        view = new LinearLayout(showRecord.getContext());
        view.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutparams);

        this.makeView(showRecord.getContext());
    }

    /**
     * Goes back to the year and month nearest to today instead of keeping the shown month, then
     * rebuilds the layout.
     */
    public void refreshView(final Context context) {
        final boolean forPoint = (mTab.getSelected() == 0);
        loadDates(forPoint, showOnlyPointData);

        view.removeAllViews();
        makeView(context);
    }

    public void refreshViewIfNoDateViews(Context context) {
        // Every month has a 1st, so finding no cell that reads 1 means the week rows are not
        // built.
        TextView textView = getViewOf(1);
        if(textView == null) {
            refreshView(context);
        }
    }

    /**
     * lastYear and lastMonth are 1-based. After rebuilding, the cell of selectedDate is clicked so
     * its records appear; this has an effect only when that date has records and therefore a click
     * listener.
     */
    public void select(final Context context, final int lastYear, final int lastMonth, final int selectedDate) {
        Recorder.getInstance().loadMonths(ShowRecordFragment.folder, ShowRecordFragment.label,
                lastYear, mTab.getSelected() == 0, showOnlyPointData);
        Recorder.getInstance().loadDates(ShowRecordFragment.folder, ShowRecordFragment.label,
                lastYear, lastMonth, mTab.getSelected() == 0, showOnlyPointData);
        setYearAndMonth(lastYear, lastMonth -1);

        view.removeAllViews();
        makeView(context);

        // getSelectedDate falls back to 1 when nothing is selected, so the record views are
        // cleared unless the selected day, or the 1st, has records.
        if(!dates.contains(this.getSelectedDate())) {
            showRecord.clearRecordViews();
        }

        final TextView todayView = getViewOf(selectedDate);
        if(todayView != null)
            todayView.performClick();
    }

    void switchTab(final Context context) {
        // Keeps the shown year, the 1-based month and the selected date before the reload below
        // replaces them.
        final int year = this.getYear();
        final int month = this.getMonth() + 1;
        final int selectedDate = getSelectedDate();
        // loadDates calls Recorder.loadDates only when the tab has a year and a month with
        // records, so the list is emptied first for the case where that call is skipped.
        dates.clear();
        loadDates((mTab.getSelected() == 0), showOnlyPointData);
        // loadDates gives the months of the year nearest to today; the shown year's are needed.
        if(years.contains(year)) {
            Recorder.getInstance().loadMonths(ShowRecordFragment.folder, ShowRecordFragment.label,
                    year, mTab.getSelected() == 0, showOnlyPointData);
        }

        if(years.contains(year) && months.contains(month)) {
            yearsPointer = years.indexOf(year);
            monthPointer = months.indexOf(month);
            jump(context, yearsPointer, monthPointer, year, month);
            // Today's cell is already selected and shown during makeView when it has records, so
            // it is not clicked again, which would show its records a second time.
            if (dates.contains(selectedDate)
                    && (year != Time.getCurrentYear() || month != Time.getCurrentMonth() || selectedDate != Time.getCurrentDate())) {
                final TextView todayView = getViewOf(selectedDate);
                if (todayView != null)
                    todayView.performClick();
            }
        } else {
            // The shown month has no records in this tab, so the calendar falls back to the month
            // nearest to today.
            refreshView(context);
        }
    }

    private TextView getViewOf(int date) {
        int childCount = this.view.getChildCount();
        // Children 0 and 1 are the header and the weekday row, so week rows start at 2. Text is
        // compared through toString, which drops the styling of the selected cell, so that cell
        // still matches.
        for (int i=2; i<childCount;i++) { //The weeks
            LinearLayout weekLayout = (LinearLayout) this.view.getChildAt(i);
            int viewCount = weekLayout.getChildCount();
            for (int j=0;j<viewCount;j++) { //The date view in a week
                TextView dateView = (TextView) weekLayout.getChildAt(j);
                if(dateView.getText().toString().equals(date + ""))
                    return dateView;
            }
        }
        return null;
    }

    /**
     * year and month are 1-based values from the lists, and index_year and index_month are their
     * positions in years and months. Months are reloaded for the year first so the arrow buttons
     * work on that year's months.
     */
    public void jump(Context context, int index_year, int index_month, int year, int month) {
        Recorder.getInstance().loadMonths(ShowRecordFragment.folder, ShowRecordFragment.label,
                year, mTab.getSelected() == 0, showOnlyPointData);
        Recorder.getInstance().loadDates(ShowRecordFragment.folder, ShowRecordFragment.label,
                year, month, mTab.getSelected() == 0, showOnlyPointData);

        this.yearsPointer = index_year;
        this.monthPointer = index_month;


        setYearAndMonth(year, month - 1);

        view.removeAllViews();
        makeView(context);

        if(!dates.contains(this.getSelectedDate())) {
            showRecord.clearRecordViews();
        }
    }

    /**
     * Rows are added in the fixed order that getViewOf relies on. Example with 31 days and a first
     * row ending on the 5th: the loop adds 6 to 12, 13 to 19 and 20 to 26, then stops because 26+7
     * is not below 31. The last row holds 27 to 31 followed by two empty cells.
     */
    private void makeView(Context context) {
        currentYMD = Time.getCurrentYMD();
        selectedDate = null;

        view.addView(makeHeader(context));
        view.addView(makeColumns(context));

        int[] inputOfWeekDates = new int[7];

        calcFirstWeekDates(inputOfWeekDates, startDayOfTheWeek );
        view.addView(makeWeek(context, inputOfWeekDates));

        // A full week is added only while the row after it would still lie inside the month; the
        // remaining days, always at least one, go to calcLastWeekDates.
        while(inputOfWeekDates[6]+7 < lastDate) {
            calcInterveningWeekDates(inputOfWeekDates, inputOfWeekDates[6]);
            view.addView(makeWeek(context, inputOfWeekDates));
        }
        calcLastWeekDates(inputOfWeekDates, inputOfWeekDates[6]);
        view.addView(makeWeek(context, inputOfWeekDates));
    }

    /**
     * Fills the first row with 0 for the cells before the 1st. Column i-leftDow shows weekday
     * ((i-1)%7)+1, so numbering starts at the column matching startDayOfTheWeek. Example: leftDow
     * 2 (Monday) and a month starting on Wednesday (4) give 0,0,1,2,3,4,5.
     */
    private static void calcFirstWeekDates(int[] inputOfWeekDates, int startDayOfTheWeek) {
        int date = 0;
        for (int i = leftDow; i < leftDow + 7; i++) {
            if(date==0 && ((i-1)%7 == (startDayOfTheWeek-1)) ) {
                date++;
            }
            inputOfWeekDates[i-leftDow] = date;
            if(date >= 1) {
                date++;
            }
        }
    }

    private static void calcInterveningWeekDates(int[] weekDates, int beforeLastDate) {
        for (int i = 0; i < 7; i++) {
            weekDates[i] = beforeLastDate + 1 + i;
        }
    }

    /**
     * Dates past lastDate become 0, which makeWeek shows as an empty cell.
     */
    private static void calcLastWeekDates(int[] weekDates, int beforeLastDate) {
        for (int i = 0; i < 7; i++) {
            if(beforeLastDate + 1 + i <= lastDate) {
                weekDates[i] = beforeLastDate + 1 + i;
            } else {
                weekDates[i] = 0;
            }
        }
    }

    /**
     * The pointer of the shown year or month in its sorted list. When the shown one has no records
     * (after a narrowing or a delete), it points so that "<" (forPrevious) or ">" steps to the
     * nearest one before or after it.
     */
    private static int pointerOf(List<Integer> list, int shown, boolean forPrevious) {
        int index = Collections.binarySearch(list, shown);
        // binarySearch returns -(insertion point)-1 when the value is missing. Example: months 3
        // and 7 with 5 shown give -2. For '<' the pointer becomes 1, which the handler decrements
        // to index 0 (month 3); for '>' it becomes 0, incremented to index 1 (month 7).
        return index >= 0 ? index : -index - (forPrevious ? 1 : 2);
    }

    private LinearLayout makeHeader(Context context) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        //----------------Add previous month badge------------------------
        Button leftButton = new Button(context);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        leftButton.setText("<");
        leftButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // month is 0-based while months holds 1-based numbers, hence month + 1 here and
                // mth - 1 below. When this year has no earlier month, the previous year with
                // records is loaded and its last month is taken.
                monthPointer = pointerOf(months, month + 1, true);
                yearsPointer = pointerOf(years, year, true);
                if (months.size() > 0 && monthPointer > 0) {
                    monthPointer--;
                    int mth = months.get(monthPointer);
                    month = mth - 1;
                } else if (years.size() > 0 && yearsPointer > 0) {
                    yearsPointer--;
                    year = years.get(yearsPointer);
                    Recorder.getInstance().loadMonths(ShowRecordFragment.folder, ShowRecordFragment.label,
                            year, mTab.getSelected() == 0, showOnlyPointData);
                    if(months.size() > 0) {
                        monthPointer = months.size() - 1;
                        int mth = months.get(monthPointer);
                        month = mth - 1;
                    }
                } else {
                    // Nothing earlier exists; the steps below still reload and redraw the current
                    // month.
                    Toast.makeText(context, context.getString(R.string.no_previous_data), Toast.LENGTH_SHORT).show();
                }
                setLastDate(year, month);
                setStartDayOfTheWeek(year, month);
                Recorder.getInstance().loadDates(ShowRecordFragment.folder, ShowRecordFragment.label,
                        year, month + 1, mTab.getSelected() == 0, showOnlyPointData);
                view.removeAllViews();
                showRecord.clearRecordViews();
                makeView(context);
            }
        });
        //----------------End add previous month badge------------------------

        //----------------Add next month badge------------------------
        Button rightButton = new Button(context);
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setText(">");
        rightButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors the '<' handler: it takes the next month of this year, or else the first
                // month of the next year with records.
                monthPointer = pointerOf(months, month + 1, false);
                yearsPointer = pointerOf(years, year, false);
                if (months.size() > 0 && monthPointer < months.size() -1) {
                    monthPointer++;
                    int mth = months.get(monthPointer);
                    month = mth - 1;
                } else if (years.size() > 0 && yearsPointer < years.size() -1) {
                    yearsPointer++;
                    year = years.get(yearsPointer);
                    Recorder.getInstance().loadMonths(ShowRecordFragment.folder, ShowRecordFragment.label,
                            year, mTab.getSelected() == 0, showOnlyPointData);
                    if(months.size() > 0) {
                        monthPointer = 0;
                        int mth = months.get(monthPointer);
                        month = mth - 1;
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.no_next_data), Toast.LENGTH_SHORT).show();
                }
                setLastDate(year, month);
                setStartDayOfTheWeek(year, month);
                Recorder.getInstance().loadDates(ShowRecordFragment.folder, ShowRecordFragment.label,
                        year, month + 1, mTab.getSelected() == 0, showOnlyPointData);
                view.removeAllViews();
                showRecord.clearRecordViews();
                makeView(context);
            }
        });
        //----------------End add next month badge------------------------

        //----------------Add year/month badge------------------------
        TextView yearMonthTextView = new TextView(context);
        yearMonthTextView.setGravity((Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL));
        // Shows the year above the 1-based month; tapping it opens the year jump dialog.
        yearMonthTextView.setText(this.year + "\n" + (this.month +1));
        yearMonthTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        yearMonthTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new JumpYearDialog(context, mCalender.this);
            }
        });
        //----------------end add year/month badge------------------------

        //--------------Add folder and label nameview----------------------
        LinearLayout narrowingLayout = new LinearLayout(context);
        narrowingLayout.setOrientation(LinearLayout.VERTICAL);

        String folderName = ShowRecordFragment.folder;
        String labelName = ShowRecordFragment.label;
        // A null folder or label counts as empty. When both are empty, the generic narrowing
        // prompt is shown instead of the names.
        if(ShowRecordFragment.folder == null) folderName = "";
        if(ShowRecordFragment.label == null) labelName = "";

        TextView narrowingTextView = new TextView(context);
        if(folderName.isEmpty() && labelName.isEmpty()) {
            narrowingTextView.setText(R.string.narrowing);
            narrowingTextView.append("\n");
        } else {
            narrowingTextView.setText(folderName + "\n" + labelName);
        }
        narrowingTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        narrowingTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new NarrowingFolderDialog(showRecord);
            }
        });

        //---------------end add folder/label name-------------------------

        layout.addView(leftButton, layoutParams);
        layout.addView(yearMonthTextView, layoutParams);
        layout.addView(rightButton, layoutParams);

        narrowingLayout.addView(narrowingTextView);
        narrowingLayout.addView(layout);
        return narrowingLayout;
    }

    private LinearLayout makeColumns(Context context) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Column headers come from Time.getDayOfTheWeeks; a long press offers to make that day the
        // leftmost column.
        for (String day:Time.getDayOfTheWeeks(context)) {
            TextView textView = new TextView(context);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setText(day);
            textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            layout.addView(textView, layoutParams);
            textView.setOnLongClickListener(new View.OnLongClickListener()   {
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(context)
                            .setMessage(String.format(context.getString(R.string.change_left_dow), day))
                            .setPositiveButton(R.string.ok_button,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int which) {
                                            // Adds the column index to the current leftmost
                                            // weekday and wraps the result into 1..7. Example:
                                            // leftDow 6 (Friday) and the fourth column (index 3)
                                            // give 9, which is stored as 2 (Monday).
                                            leftDow += layout.indexOfChild(v);
                                            if(leftDow > 7) leftDow -= 7;
                                            myPreferences pref = new myPreferences();
                                            pref.writeLeftDow(context, leftDow);
                                            refreshView(context);
                                            showRecord.clearRecordViews();
                                        }
                                    })
                            .setNegativeButton(R.string.cancel_button,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int which) {
                                            //Nothing to do
                                        }
                                    }).show();
                    return false;
                }
            });
        }
        return layout;

    }

    /**
     * Builds one row of seven cells, where a 0 date leaves the cell blank. Only dates in the dates
     * list get the record colour and a click listener, and today's cell among them is selected at
     * once.
     */
    private LinearLayout makeWeek(Context context, int[] weekDates) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        for (final int date:weekDates) {
            final TextView textView = new TextView(context);
            if (date != 0) textView.setText(date + "");
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setHeight(MainActivity2.dispHeight / 20);
            layout.addView(textView, layoutParams);
            if (dates.contains(date)) {
                textView.setBackgroundColor(TheColorOfDateWhichHasRecord);
                IfTodaysTextviewSetColorAndLoadData(context, date, textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The previously selected cell gets the record colour back, and setting
                        // its text through toString drops the bold, italic and underline styling.
                        if (selectedDate != null) {
                            selectedDate.setBackgroundColor(TheColorOfDateWhichHasRecord);
                            selectedDate.setText(selectedDate.getText().toString());
                        }
                        selectedDate = textView;
                        repaintSelectedDateView();
                        showRecord(context);
                    }

                });
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return layout;
    }

    /**
     * Does nothing when no cell is selected. Tab 0 shows point records; any other tab shows
     * interval records.
     */
    private void showRecord(final Context context) {
        if(selectedDate != null) {
            if (mTab.getSelected() == 0) {
                tab.addPointsRecord(context);
            } else {
                tab.addIntervalsRecord(context);
            }
        }
    }

    /**
     * Called only for cells that have records, so today is preselected only when it has records
     * and lies in the shown month. month is 0-based while currentYMD[1] is 1-based.
     */
    private void IfTodaysTextviewSetColorAndLoadData(Context context, int date, TextView textview) {
        if(mCalender.this.year == currentYMD[0] &&
                mCalender.this.month == currentYMD[1]-1 &&
                date == currentYMD[2]) {
            selectedDate = textview;
            repaintSelectedDateView();
            showRecord(context);
        }
    }

    private void repaintSelectedDateView() {
        String date = selectedDate.getText().toString();
        selectedDate.setBackgroundColor(TheColorOfSelectedDate);
        // getSelectedDate can still parse this cell because toString of the styled text is the
        // plain number.
        selectedDate.setText(HtmlCompat.fromHtml("<u><b><i>" + date + "</i></b></u>",HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    /**
     * mth is 0-based. The month length and the weekday of the 1st are recomputed on every change
     * because makeView depends on both.
     */
    public static void setYearAndMonth(int yr, int mth) {
        year = yr;
        month = mth;
        setLastDate(yr,mth);
        setStartDayOfTheWeek(yr,mth);
    }

    /**
     * clear() leaves the day of month at its default of 1, so DAY_OF_WEEK gives the weekday of the
     * 1st.
     */
    private static void setStartDayOfTheWeek(int yr, int mth) {
        Calendar calendar=Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, yr);
        calendar.set(Calendar.MONTH, mth);
        startDayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * getActualMaximum accounts for leap years: February 2024 gives 29 and February 2023 gives 28.
     */
    private static void setLastDate(int yr, int mth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, yr);
        calendar.set(Calendar.MONTH, mth);
        lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int getLastDate(int yr, int mth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, yr);
        calendar.set(Calendar.MONTH, mth);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * True only for a year after 1900, a 0-based month from 0 to 11 and a date inside that month.
     * For example, (2024, 1, 29) is true but (2023, 1, 29) is false.
     */
    public static boolean exist(int yr, int mth, int date){
        if(yr > 1900 && mth >-1 && mth <12) {
            if (date > 0 && date <= getLastDate(yr, mth)) {
                return true;
            } else return false;
        } else return false;
    }

    int getLastDate() {
        return lastDate;
    }
    int getStartDay() {
        return startDayOfTheWeek;
    }

    public LinearLayout getView() {
        return view;
    }

    /**
     * Picks the year nearest to today, then within it the month nearest to today's month, loads
     * that month's dates and shows it. With no years, today's month is shown; with a year but no
     * months, the shown year and month stay as they were.
     */
    private void loadDates(boolean forPoint, boolean onlyPointData) {
        Recorder.getInstance().loadYears(ShowRecordFragment.folder, ShowRecordFragment.label,
                forPoint, onlyPointData);
        if(years.size() > 0) {
            setNearestYearFromNow();
            final int yr = years.get(yearsPointer);
            Recorder.getInstance().loadMonths(ShowRecordFragment.folder, ShowRecordFragment.label,
                    yr, forPoint, onlyPointData);
            if(months.size() > 0) {
                setNearestMonthFromNow();
                final int mth = months.get(monthPointer);
                Recorder.getInstance().loadDates(ShowRecordFragment.folder, ShowRecordFragment.label,
                        yr, mth, (mTab.getSelected() == 0), onlyPointData);
                setYearAndMonth(yr, mth - 1);
            }
        } else {
            setYearAndMonth(Time.getCurrentYear(), Time.getCurrentMonth() - 1);
        }
    }

    /**
     * Uses the absolute distance from the current year, and 100000 only needs to exceed any real
     * distance. On a tie the earlier entry wins because only a strictly smaller distance replaces
     * it: with 2021 and 2025 and 2023 now, 2021 is picked.
     */
    private void setNearestYearFromNow() {
        int currentYear = Time.getCurrentYear();
        int distanceFromCurrentYear [] = new int[years.size()];
        for(int i=0; i< years.size(); i++) {
            distanceFromCurrentYear[i] = Math.abs(years.get(i) - currentYear);
        }
        int nearest = 100000;
        int nearestIndex = 0;
        for(int i=0; i< years.size(); i++) {
            if(nearest > distanceFromCurrentYear[i]) {
                nearest = distanceFromCurrentYear[i];
                nearestIndex = i;
            }
        }
        yearsPointer = nearestIndex;
    }

    /**
     * Compares month numbers only, whichever year was chosen: with months 1 and 11 and the current
     * month 12, 11 is picked.
     */
    private void setNearestMonthFromNow() {
        int currentMonth = Time.getCurrentMonth();
        int distanceFromCurrentMonth [] = new int[months.size()];
        for(int i=0; i< months.size(); i++) {
            distanceFromCurrentMonth[i] = Math.abs(months.get(i) - currentMonth);
        }
        int nearest = 100000;
        int nearestIndex = 0;
        for(int i=0; i< months.size(); i++) {
            if(nearest > distanceFromCurrentMonth[i]) {
                nearest = distanceFromCurrentMonth[i];
                nearestIndex = i;
            }
        }
        monthPointer = nearestIndex;
    }

    public static int getYear() {return year; }
    public static int getMonth() {
        return month;
    }
    /**
     * Returns 1 when no cell is selected.
     */
    int getSelectedDate() {
        int date = 1;
        if(selectedDate != null) date = Integer.parseInt(selectedDate.getText().toString());
        return date;
    }

    TextView getSelectedDateView() {
        return selectedDate;
    }
    static int getLeftDow() {return leftDow;}
    public void setShowOnlyPointData(boolean showOnlyPointData) {
        this.showOnlyPointData = showOnlyPointData;
    }
    public boolean isShowOnlyPointData() {return this.showOnlyPointData; }
    public boolean isShowPointInterval() {
        return showPointInterval;
    }
    public void setShowPointInterval(boolean showPointInterval) {
        this.showPointInterval = showPointInterval;
    }
}
