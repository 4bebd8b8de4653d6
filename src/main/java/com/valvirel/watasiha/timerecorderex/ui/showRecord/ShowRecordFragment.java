/*
 * Builds the record screen: a calendar above a scrolling area (recordSaucer) that holds one report
 * at a time for the chosen day, week, month, year or whole history, for point records and for
 * interval records. Each report method opens that year's SQLite file into the shared static
 * Recorder.sqLiteDatabase and runs a query built by joining strings with the folder and label
 * filter. It then turns the rows into text lists, bar tables or 24-hour charts, and closes the
 * database either itself or through the helper it passes the cursor to. The static folder and
 * label fields act as the filter for the whole screen. Dialogs and the memo search leave one-shot
 * selections in static fields, which onResume reads and clears. Many reports switch between a
 * table form and a chart form on tap by clearing the saucer and adding the other view.
 */
package com.valvirel.watasiha.timerecorderex.ui.showRecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvirel.watasiha.timerecorderex.Dialog.DeleteDataOrNarrowing;
import com.valvirel.watasiha.timerecorderex.Dialog.RecordWithMemoOrShowRecordDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.UpdatingMemoDialog;
import com.valvirel.watasiha.timerecorderex.ItemButtons.FindingMemoAdapter;
import com.valvirel.watasiha.timerecorderex.ItemColorCache;
import com.valvirel.watasiha.timerecorderex.ItemDataForFindingMemo;
import com.valvirel.watasiha.timerecorderex.MainActivity2;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.Statistics;
import com.valvirel.watasiha.timerecorderex.StringStringLong;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.graph.BarData;
import com.valvirel.watasiha.timerecorderex.graph.BarDataRecyclerView;
import com.valvirel.watasiha.timerecorderex.graph.BarWithText;
import com.valvirel.watasiha.timerecorderex.graph.DayGraphBackground;
import com.valvirel.watasiha.timerecorderex.graph.DotWithText;
import com.valvirel.watasiha.timerecorderex.graph.PointSumGraph;
import com.valvirel.watasiha.timerecorderex.graph.TimeAxis;
import com.valvirel.watasiha.timerecorderex.mCalender;
import com.valvirel.watasiha.timerecorderex.mCollection;
import com.valvirel.watasiha.timerecorderex.mMap;
import com.valvirel.watasiha.timerecorderex.mMath;
import com.valvirel.watasiha.timerecorderex.mQuery;
import com.valvirel.watasiha.timerecorderex.mTab;
import com.valvirel.watasiha.timerecorderex.mTabForShowingRecord;
import com.valvirel.watasiha.timerecorderex.mView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShowRecordFragment extends Fragment {
	/**
	 * Last measured height of the calendar-and-record scroll view, written by a layout listener;
	 * it holds 0 until the first layout pass of any instance has run.
	 */
	public static int calenderAndRecordViewHeight;
	/**
	 * Folder and label filter for the whole screen, reset to null by init and onStart and set from
	 * the record dialog in onResume; getIntervalsSumByItem and getPointsSum read these fields
	 * directly instead of taking parameters.
	 */
	public static String folder;
	public static String label;
	private TimeAxis timeAxis;
	private LinearLayout recordSaucer;
	private mCalender calender;
	private PointSumGraph pointSumGraph;
	/**
	 * Public because other classes drive tab selection, and this fragment calls tab.addButtons and
	 * tab.addPointsRecord when a report is rebuilt.
	 */
	public mTabForShowingRecord tab;

	/**
	 * Fill for the used share of each horizontal bar, at alpha 125 of 255; graphRoomColor fills
	 * the rest of the bar. onCreateView also hands graphColor to BarWithText.
	 */
	public static int graphColor = Color.argb(125, 0, 200, 255);
	public static int graphRoomColor = Color.rgb(230, 230, 230);

	private View superRoot;
	private BarDataRecyclerView barDataRecyclerView;
	private List<BarData> barDataList = new LinkedList<>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view must be inflated and stored before init, because init finds every child view
		// through superRoot.
		superRoot = inflater.inflate(R.layout.fragment_show_record, container, false);
		init();
		BarWithText.setBarColor(graphColor);
		setCalenderAndRecordViewHeight();
		return superRoot;
	}

	private void setCalenderAndRecordViewHeight() {
		final ScrollView scrollView = superRoot.findViewById(R.id.calender_and_record);
		// The listener is never removed, so the static height is rewritten on every later layout
		// pass, not just the first.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				calenderAndRecordViewHeight = scrollView.getHeight();
			}
		});

	}

	private void init() {
				// The time axis is added as the last child of the graph frame; clearRecordViews
				// below hides it until a day chart is built and makes it visible again.
				LinearLayout graphFrame = superRoot.findViewById(R.id.root);
		timeAxis = new TimeAxis(getContext());
		graphFrame.addView(timeAxis, graphFrame.getChildCount());

		LinearLayout layoutOfCalender = superRoot.findViewById(R.id.calender);
		recordSaucer = superRoot.findViewById(R.id.record);
		// tab is constructed before calender, so calender is still null at that moment;
		// getPointsRecord checks calender for null before using it.
		tab = new mTabForShowingRecord(
				this,
				(TextView) graphFrame.findViewById(R.id.time_points),
				(TextView) graphFrame.findViewById(R.id.time_intervals),
				0);

		// The filter is cleared before the calendar is built, so the first view always shows
		// every folder and label.
		folder = null;
		label = null;
		calender = new mCalender(
				this,
				tab);
		layoutOfCalender.removeAllViews();
		// recordSaucer has to be assigned above first, because clearRecordViews empties it and
		// hides timeAxis.
		clearRecordViews();
		layoutOfCalender.addView(calender.getView());
		// Runs last, after the filter, the calendar and the empty record area are in place.
		tab.setRecordOfSelected(getContext());
	}

	/**
	 * Created lazily on first use; the table, bar-cell and sum-row helpers below all go through
	 * this one shared instance.
	 */
	private PointSumGraph getPointSumGraph() {
		if (pointSumGraph == null) {
			pointSumGraph = new PointSumGraph();
		}
		return pointSumGraph;

	}

	public void onStart() {
		super.onStart();
		// onResume runs after onStart, so a selection left by RecordWithMemoOrShowRecordDialog
		// still overrides this reset.
		folder = null;
		label = null;

	}

	public void onPause() {
		super.onPause();
		// Asks Recorder to refresh the widgets each time the fragment pauses.
		Recorder.getInstance().updateWidgetsAppearance(getContext());
	}

	public void onResume() {
		super.onResume();
		// Both values must be non-null; if only one is set, neither is applied or cleared.
		if (RecordWithMemoOrShowRecordDialog.selectedFolder != null && RecordWithMemoOrShowRecordDialog.selectedLabel != null) {
			ShowRecordFragment.folder = RecordWithMemoOrShowRecordDialog.selectedFolder;
			ShowRecordFragment.label = RecordWithMemoOrShowRecordDialog.selectedLabel;
			clearRecordViews();
			refreshCalender();
			// Clearing the static selection makes it take effect only once, so a later resume does
			// not reapply it.
			RecordWithMemoOrShowRecordDialog.selectedFolder = null;
			RecordWithMemoOrShowRecordDialog.selectedLabel = null;
		}
		// A memo picked in the search list jumps to its date: getTime supplies year, month and day
		// in positions 0 to 2, and a state of 0 selects the points tab.
		if (FindingMemoAdapter.selected != null) {
			ItemDataForFindingMemo selected = FindingMemoAdapter.selected;
			int[] timeData = selected.getTime();
			show(selected.getState(), timeData[0], timeData[1], timeData[2]);
			FindingMemoAdapter.selected = null;
		}
		// Called on every resume.
		calender.refreshViewIfNoDateViews(getContext());
	}

	public void show(int state, int y, int m, int d) {
		// The record area is emptied and the calendar redrawn before the tab and date are
		// selected, so the selection is applied to a fresh calendar.
		clearRecordViews();
		refreshCalender();
		if (state == 0) tab.selectPoints();
		else tab.selectIntervals();
		calender.select(getContext(), y, m, d);
	}


	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Builds one vertical list of a day's point records: one coloured TextView per row, with an
	 * optional elapsed-time line between rows. Each row opens the memo or delete dialogs on tap.
	 */
	public LinearLayout getPointsRecord(final Context activity, String sFolder, String sLabel, final int y, final int m, final int d) {
		final LinearLayout list = mView.makeLinearLayout(activity, LinearLayout.VERTICAL);
		String condition = "";
		condition = mQuery.appendAnd(condition, "folder", sFolder);
		condition = mQuery.appendAnd(condition, "label", sLabel);

		// Records with a non-zero state are dropped only when mTab index 0 is selected and the
		// calendar asks for point data only; otherwise start (1) and end (2) records are listed as
		// well.
		if (mTab.getSelected() == 0 && calender != null && calender.isShowOnlyPointData()) {
			condition += " and state=0 ";
		}

		// Sorting by hour, minute and second keeps the list in time order, which the gap lines
		// below depend on.
		String command =
				"select * from "
						+ Recorder.pointsTableName
						+ " where month=" + m + " and date=" + d
						+ condition
						+ " order by hour,minute,second;";

		// There is one database file per year, so y picks the file while month and date filter
		// rows inside it.
		Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		final Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
		long previousTime = -1;
		while (cursor.moveToNext()) {
			final String folder = cursor.getString(0);
			final String label = cursor.getString(1);
			final int state = cursor.getInt(2);
			// time holds y followed by columns 3 to 7; entries 3 to 5 go to Time.getJoinedTime for
			// the displayed time, and the whole array is captured by both click listeners.
			final int[] time = new int[]{y, cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7)};
			final TextView textView = new TextView(activity);
			ItemColorCache colorCache = ItemColorCache.getInstance();
			colorCache.setId(folder, label, state == 0);
			textView.setTextColor(colorCache.getTextColor());
			textView.setBackgroundColor(colorCache.getBgColor());

			// A memo is put on its own line after ten tabs; a null memo adds nothing to the text.
			final String memo = cursor.getString(cursor.getColumnIndex("memo"));
			final String memos = memo == null
					? ""
					: "\n\t\t\t\t\t\t\t\t\t\t" + memo;

			if (state == 0) {
				textView.setText(String.format("%s   %s %s%s", Time.getJoinedTime(time[3], time[4], time[5]), folder, label, memos));
			} else {
				// For states 1 and 2 a black-backed tag follows the item name: green "start" or
				// red "end  ", padded to the same five characters. Any other state leaves the tag
				// empty and green.
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append(Time.getJoinedTime(time[3], time[4], time[5]) + "   " + folder + " " + label);
				stringBuilder.append(" ");
				int stateStart = stringBuilder.length();
				int stateColor = Color.GREEN;
				if (state == 1) {
					stringBuilder.append("start");
				} else if (state == 2) {
					stringBuilder.append("end  ");
					stateColor = Color.RED;
				}
				int stateFinish = stringBuilder.length();
				stringBuilder.append(memos);
				// The spans are set after the memo has been appended, with the saved start and
				// finish bounds, so they cover only the tag and not the memo.
				stringBuilder.setSpan(new ForegroundColorSpan(stateColor), stateStart, stateFinish, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				stringBuilder.setSpan(new BackgroundColorSpan(Color.BLACK), stateStart, stateFinish, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				textView.setText(stringBuilder);

			}
		// With gap display on, each record after the first gets a "↓" line added just before it,
		// showing the time since the previous record; the first record only sets previousTime, and
		// -1 marks "none yet". The difference is divided by 1000 before Time.convertSec, so 90000
		// becomes 90.
		if (	calender != null&&	calender.isShowPointInterval()) {
				if (previousTime != -1) {
					long nextTime = Time.toLong(time);
					long diff = (nextTime - previousTime) / 1000;
					previousTime = nextTime;
					TextView tvDiff = new TextView(activity);
					tvDiff.setText("↓ " + Time.convertSec(diff));
					list.addView(tvDiff);
				} else
					previousTime = Time.toLong(time);
			}
			textView.setGravity(Gravity.CENTER_VERTICAL);
			list.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap opens DeleteDataOrNarrowing with a ready-built memo dialog; confirming
					// a memo edit rebuilds the list through tab.addPointsRecord.
					new DeleteDataOrNarrowing(
							ShowRecordFragment.this,
							new UpdatingMemoDialog(
									activity, memo, folder, label, state, time, new UpdatingMemoDialog.Callback() {
								@Override
								public void onOkClick(String memo) {
									tab.addPointsRecord(activity);
								}
							}),
							memos,
							folder, label, state, time
					).show();
				}
			});
			// A long press goes straight to the memo dialog; returning true consumes the press so
			// the tap handler does not also fire.
			textView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					new UpdatingMemoDialog(				activity, memo, folder, label, state, time, new UpdatingMemoDialog.Callback() {
						@Override
						public void onOkClick(String memo) {
							tab.addPointsRecord(activity);
						}
					}).show();
					return true;
				}
			});

		}
		// The cursor and the shared database are closed only after all rows are turned into views,
		// since the loop reads from the open cursor.
		cursor.close();
		Recorder.sqLiteDatabase.close();
		return list;
	}

	public View getPointsRecordInTimeChart(Context context, String sFolder, String sLabel, int y, int m, int d) {
		LinearLayout root = mView.makeLinearLayout(context, LinearLayout.VERTICAL);
		String condition = "";
		condition = mQuery.appendAnd(condition, "folder", sFolder);
		condition = mQuery.appendAnd(condition, "label", sLabel);
		// Only state 0 points are charted, one row per distinct folder and label pair.
		String command = "select distinct folder,label from "
				+ Recorder.pointsTableName
				+ " where state=0 and month=" + m + " and date=" + d
				+ condition
				+ ";";
		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
		List<Pair<String, String>> folderLabelPairs = new LinkedList<>();
		while (cursor.moveToNext()) {
			folderLabelPairs.add(Pair.create(cursor.getString(0), cursor.getString(1)));
		}
		// The cursor and database are closed before the loop because getPointPositionInThe24H
		// reopens Recorder.sqLiteDatabase, replacing this connection, and closes it again.
		cursor.close();
		Recorder.sqLiteDatabase.close();
		for (Pair<String, String> pair : folderLabelPairs) {
			ArrayList<Double> points = getPointPositionInThe24H(pair.first, pair.second, y, m, d);
			ItemColorCache colorCache = ItemColorCache.getInstance();
			colorCache.setId(pair.first, pair.second, true);
			// Each pair becomes a dot chart with one dot per recorded point, labelled with the
			// folder, the label and the dot count in brackets.
			DotWithText dotWithText = new DotWithText(getContext(), points, colorCache.getBgColor(), colorCache.getTextColor());
			dotWithText.setText(pair.first + " " + pair.second + "(" + points.size() + ")");
			root.addView(dotWithText);
		}
		// With no pairs the bare empty layout is returned without the chart overlay, so the time
		// axis stays hidden.
		if (folderLabelPairs.size() == 0) return root;
		return makeDayGraphForeground(getContext(), root);
	}

	/**
	 * Colours the last memo.length() characters of s dark green; for s of length 6 and memo "xy"
	 * that is the range 4 to 6. An empty memo is skipped.
	 */
	private void decorateMemo(TextView memoTv, String s, String memo) {
		if (!memo.equals(""))
			mView.addColor(memoTv, s, s.length() - memo.length(), s.length(), Color.rgb(0, 100, 0));
	}

	private TextView makeTextViewForGraph(Context context, int color, int width) {
		return getPointSumGraph().makeTextViewForGraph(context, color, width);
	}

	private TextView makeTextView(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.END);
		textView.setText(text);
		return textView;
	}

	private TableRow makeTableRow(Context context) {
		final TableRow row = new TableRow(context);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundResource(R.drawable.text_day_line);
		return row;
	}


	/**
	 * Tables come from the shared PointSumGraph, so every report table here is created the same
	 * way.
	 */
	private TableLayout makeTableLayout(Context context) {
		return getPointSumGraph().makeTableLayout(context);
	}


	/**
	 * The grid is added first, so it is drawn under the contents. The contents are pushed down by
	 * DayGraphBackground.getTextSize(), and the time axis is made visible.
	 */
	private FrameLayout makeDayGraphBackground(Context context, View contents) {
		FrameLayout root = new FrameLayout(context);
		final DayGraphBackground graph = new DayGraphBackground(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.START;
		params.topMargin = DayGraphBackground.getTextSize();
		root.addView(graph);
		root.addView(contents, params);
		timeAxis.setVisibility(View.VISIBLE);
		return root;
	}

	/**
	 * Unlike the background version, the contents are added first and the grid, with transparent
	 * lines, is drawn over them.
	 */
	private FrameLayout makeDayGraphForeground(Context context, View contents) {
		FrameLayout root = new FrameLayout(context);
		final DayGraphBackground graph = new DayGraphBackground(context);
		graph.isLineTransparent(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.START;
		params.topMargin = DayGraphBackground.getTextSize();
		root.addView(contents, params);
		root.addView(graph);
		timeAxis.setVisibility(View.VISIBLE);
		return root;

	}

	private TableLayout getIntervalsWeekSumByItemRecord(
			final Context context,
			String sFolder, String sLabel, final int y, final int m, final int d) {
		// Time.getThisWeekDates takes a zero-based month, hence m - 1, and returns seven rows of
		// year, month and date; each row's month is then used in queries the same way m is.
		int[][] thisWeek = Time.getThisWeekDates(y, m - 1, d);
		Map<Pair<String, String>, Long> map = new HashMap<>();
		for (int i = 0; i < 7; i++) {
			// A week can span two years, so each day opens its own year's file; a day whose file
			// does not exist adds nothing.
			if (Recorder.getInstance().databaseExist(Recorder.getRecordDBName(thisWeek[i][0]))) {
				Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(thisWeek[i][0]), null);
				String command = "select folder,label,sum(interval) from " + Recorder.intervalsTableName + " where interval>0";
				command = mQuery.appendAnd(command, "folder", sFolder);
				command = mQuery.appendAnd(command, "label", sLabel);
				command += " and month=" + thisWeek[i][1] + " and date=" + thisWeek[i][2]
						+ " group by folder,label;";
				Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
				while (cursor.moveToNext()) {
					Pair<String, String> pair = Pair.create(cursor.getString(0), cursor.getString(1));
					Long value = cursor.getLong(2);
					// Totals for the same pair are added across days; for example, 1200 seconds on
					// Monday plus 600 on Tuesday give 1800 for that pair.
					if (map.containsKey(pair)) {
						value += map.get(pair);
						map.remove(pair);
					}
					map.put(pair, value);
				}
				cursor.close();
				Recorder.sqLiteDatabase.close();
			}
		}

		TableLayout tableLayout = makeTableLayout(context);
		// The week total is the denominator for every bar, so the bars' used shares add up to the
		// whole week.
		long sum = 0;
		for (Pair<String, String> pair : map.keySet()) {
			sum += map.get(pair);
		}
		mMap sortedMap = new mMap();
		sortedMap.sort(map);
		for (Pair<String, String> pair : sortedMap.keys) {
			long value = sortedMap.get(pair);
			final TableRow row = makeTableRow(context);
			TextView tvItem = makeTextView(context, pair.first + " " + pair.second);
			TextView tvTime = makeTextView(context, Time.convertSec(value));
			LinearLayout graph = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
			// Bar split example: with graphWidthShort 360, value 1800 and sum 7200, the used part
			// is 90 wide and the rest is 270.
			TextView tvGraphOn = makeTextViewForGraph(context, graphColor, (int) (graphWidthShort() * (double) value / (double) sum));
			TextView tvGraphOut = makeTextViewForGraph(context, graphRoomColor, (int) (graphWidthShort() * (1 - ((double) value / (double) sum))));
			ItemColorCache.getInstance().setId(pair.first, pair.second, false);
			tvItem.setTextColor(ItemColorCache.getInstance().getTextColor());
			tvTime.setTextColor(ItemColorCache.getInstance().getTextColor());
			tvItem.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
			tvTime.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
			row.setPadding(0, 0, 0, 1);
			graph.addView(tvGraphOn);
			graph.addView(tvGraphOut);
			row.addView(tvItem);
			row.addView(tvTime);
			row.addView(graph);
			tableLayout.addView(row);

		}
		// A final row shows the week total under the per-item rows.
		tableLayout.addView(getSumByItemRow(context, sum, true));
		return tableLayout;
	}

	private View getIntervalsWeekSumByTimeRecord(
			final Context context,
			final String sFolder, final String sLabel, final int y, final int m, final int d, boolean isHorizontal) {
		// Uses the same day rows and per-year database check as the by-item week report, but keeps
		// one total for each day.
		int[][] thisWeek = Time.getThisWeekDates(y, m - 1, d);
		int[] times = new int[7];
		long sum = 0;
		for (int i = 0; i < 7; i++) {
			if (Recorder.getInstance().databaseExist(Recorder.getRecordDBName(thisWeek[i][0]))) {
				Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(thisWeek[i][0]), null);
				String command = "select sum(interval) from " + Recorder.intervalsTableName + " where interval>0";
				command = mQuery.appendAnd(command, "folder", sFolder);
				command = mQuery.appendAnd(command, "label", sLabel);
				command += " and month=" + thisWeek[i][1] + " and date=" + thisWeek[i][2] + ";";
				Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
				cursor.moveToFirst();
				times[i] = cursor.getInt(0);
				sum += times[i];
				cursor.close();
				Recorder.sqLiteDatabase.close();
			} else {
				times[i] = 0;
			}
		}

		String[] dayOfTheWeeks = Time.getDayOfTheWeeks(context);
		// The bar form draws each day's intervals at their positions on a 24-hour scale. Tapping
		// it replaces the view with the table form of the same week.
		if (isHorizontal) {
			LinearLayout root = mView.makeVerticalLinearLayout(context);

			for (int i = 0; i < 7; i++) {
				BarWithText title = new BarWithText(context, getIntervalEndPoints(sFolder, sLabel, thisWeek[i][0], thisWeek[i][1], thisWeek[i][2]));
				root.addView(title);
				title.setText(String.format(Locale.US, " %d-%02d %s", thisWeek[i][1], thisWeek[i][2], dayOfTheWeeks[i])
						+ setTotalTimeOfADay(times[i], title));
			}

			TextView sumText = new TextView(context);
			sumText.setText(context.getString(R.string.midashi_sum) + " " + Time.convertSec(sum));
			root.addView(sumText);

			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearRecordViews();
					tab.addButtons();
					addRecordView(getIntervalsWeekSumByTimeRecord(context, sFolder, sLabel, y, m, d, false));
				}
			});
			return makeDayGraphBackground(context, root);

		} else {
			TableLayout tableLayout = makeTableLayout(context);

			// The table form has one row per day: date with weekday name, total time, and a bar
			// showing that day's share of the week.
			for (int i = 0; i < 7; i++) {
				final TableRow row = makeTableRow(context);
				TextView tvDate = makeTextView(context, String.format(Locale.US, " %d-%02d %s", thisWeek[i][1], thisWeek[i][2], dayOfTheWeeks[i]));
				TextView tvTime = makeTextView(context, Time.convertSec(times[i]));
				LinearLayout graph = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
				TextView tvGraphOn = makeTextViewForGraph(context, graphColor, (int) (graphWidthShort() * (double) times[i] / (double) sum));
				TextView tvGraphOut = makeTextViewForGraph(context, graphRoomColor, (int) (graphWidthShort() * (1 - (double) times[i] / (double) sum)));
				graph.addView(tvGraphOn);
				graph.addView(tvGraphOut);
				row.addView(tvDate);
				row.addView(tvTime);
				row.addView(graph);
				tableLayout.addView(row);

			}
			tableLayout.addView(getSumByItemRow(context, sum, true));
			// Only a filtered table can switch back to the bar chart, matching getIntervalsRecord,
			// which asks for the bar form only when a filter is set.
			if (isSpecified(sFolder, sLabel)) {
				tableLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearRecordViews();
						tab.addButtons();
						addRecordView(getIntervalsWeekSumByTimeRecord(context, sFolder, sLabel, y, m, d, true));
					}
				});
			}
			return tableLayout;
		}
	}

	/**
	 * True when either value has non-blank text; for example, folder "  " with a null label gives
	 * false, and folder "Work" gives true whatever the label is.
	 */
	private boolean isSpecified(String sFolder, String sLabel) {
		return !(sFolder == null || "".equals(sFolder.trim())) || !(sLabel == null || "".equals(sLabel.trim()));
	}

	/**
	 * Greys out the bar's text for a day with no time and returns an empty suffix; otherwise it
	 * returns the converted total in brackets.
	 */
	private String setTotalTimeOfADay(long time, TextView bar) {
		{
			if (time == 0) bar.setTextColor(Color.LTGRAY);
		}
		return time == 0 ? "" : "(" + Time.convertSec(time) + ")";
	}

	private View getIntervalsSpecifiedMonthSumByTimeRecord(final Context context,
														   final String sFolder, final String sLabel, final int y, final int m) {

		// The database opened here is queried by getIntervalsSumByTime, which leaves it open, and
		// it is closed near the end of this method.
		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		String command = getIntervalsMonthSumByTimeRecordQuery(sFolder, sLabel, m);
		// The array has one slot per day of the month, sized by Time.getLastDay; a result of 30
		// gives slots for dates 1 to 30.
		int[] times = getIntervalsSumByTime(command, Time.getLastDay(y, m));
		LinearLayout root = mView.makeVerticalLinearLayout(context);
		long sum = 0;
		for (int i = 0; i < times.length; i++) {
			int day = i + 1;
			BarWithText title = new BarWithText(context, getIntervalEndPoints(sFolder, sLabel, y, m, day));
			root.addView(title);
			// Each bar is labelled with its day number and, if that day has any time, the total in
			// brackets.
			title.setText(day + " " + setTotalTimeOfADay(times[i], title));
			title.setPadding(0, 0, 0, 0);
			sum += times[i];
		}

		TextView sumText = new TextView(context);
		sumText.setText(context.getString(R.string.midashi_sum) + " " + Time.convertSec(sum));
		root.addView(sumText);

		// Tapping the bar view replaces it with the table form of the same month.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearRecordViews();
				tab.addButtons();
				addRecordView(getIntervalsMonthSumByTimeRecord(context, sFolder, sLabel, y, m));
			}
		});

		Recorder.sqLiteDatabase.close();

		return makeDayGraphBackground(context, root);
	}

	private TableLayout getIntervalsMonthSumByTimeRecord(final Context context, final String sFolder, final String sLabel, final int y, final int m) {

		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		String command = getIntervalsMonthSumByTimeRecordQuery(sFolder, sLabel, m);
		// subGetIntervalsSumByTime runs the query on the connection opened here and closes it.
		TableLayout tableLayout = subGetIntervalsSumByTime(context, command, Time.getLastDay(y, m));
		// The tap back to the bar form is wired only for a filtered table.
		if (isSpecified(sFolder, sLabel)) {
			tableLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearRecordViews();
					tab.addButtons();
					addRecordView(getIntervalsSpecifiedMonthSumByTimeRecord(context, sFolder, sLabel, y, m));
				}
			});
		}
		return tableLayout;

	}

	private String getIntervalsMonthSumByTimeRecordQuery(String sFolder, String sLabel, int m) {
		String command;
		// The query returns (date, total) rows sorted by date, which subGetIntervalsSumByTime and
		// getIntervalsSumByTime store at index date - 1.
		command = "select date, sum(interval) from " + Recorder.intervalsTableName + " where month=" + m;
		command = mQuery.appendAnd(command, "folder", sFolder);
		command = mQuery.appendAnd(command, "label", sLabel);
		command += " group by date order by date;";
		return command;
	}

	private TableLayout getIntervalsMonthSumByItemRecord(final Context context,
														 String sFolder, String sLabel, int y, int m) {
		// The month restriction is passed as the time condition of the shared by-item query.
		return createQueryAndGetIntervalsSumByItem(context, sFolder, sLabel, y, "month=" + m);
	}

	private TableLayout getIntervalsYearSumByTimeRecord(Context context, String sFolder, String sLabel, int y) {

		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		// Rows are (month, total) for the year, stored in twelve slots at index month - 1;
		// subGetIntervalsSumByTime closes the database.
		String command = "select month, sum(interval) from " + Recorder.intervalsTableName + " where interval>0";
		command = mQuery.appendAnd(command, "folder", sFolder);
		command = mQuery.appendAnd(command, "label", sLabel);
		command += " group by month order by month;";
		return subGetIntervalsSumByTime(context, command, 12);
	}


	private TableLayout getIntervalsYearSumByItemRecord(final Context context,
														String sFolder, String sLabel, int y) {
		// Using "interval>0" as the time condition covers the whole year in that file.
		return createQueryAndGetIntervalsSumByItem(context, sFolder, sLabel, y, "interval>0");
	}

	/**
	 * Opens the year's database and hands the cursor, sorted by total descending, to
	 * subGetIntervalsSumByItem, which closes both the cursor and the database.
	 */
	private TableLayout createQueryAndGetIntervalsSumByItem(final Context context, String sFolder, String sLabel, int y, String timeCondition) {
		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		String command = "select folder,label,sum(interval) from " + Recorder.intervalsTableName + " where "
				+ timeCondition;
		command = mQuery.appendAnd(command, "folder", sFolder);
		command = mQuery.appendAnd(command, "label", sLabel);
		command += " group by folder,label order by sum(interval) desc;";
		Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
		return subGetIntervalsSumByItem(context, cursor);
	}

	private View getIntervalsDaySumByTimeRecord(final Context context,
												String sFolder, String sLabel, int y, final int m, int d) {
		// Lists every interval of the day in start-time order as rows of one RecyclerView, inside
		// the day grid.
		Recorder.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		String command = "select * from " + Recorder.intervalsTableName + " where month=" + m + " and date=" + d;
		command = mQuery.appendAnd(command, "folder", sFolder);
		command = mQuery.appendAnd(command, "label", sLabel);
		command += " order by starttime;";
		final Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);

		// One list and one recycler view are kept across calls; the list is emptied here and
		// refilled, so earlier rows do not remain.
		barDataList.clear();
		if (barDataRecyclerView == null) {
			barDataRecyclerView = new BarDataRecyclerView(this, barDataList);
		}
		while (cursor.moveToNext()) {
			final String folder = cursor.getString(0);
			final String label = cursor.getString(1);
			// From select *, this reads columns 0, 1, 5 and 6 as folder, label, start and finish,
			// and column 4 as the duration in seconds.
			String start = cursor.getString(5);
			String finish = cursor.getString(6);
			BarData barData = new BarData();
			barData.set_folder(folder);
			barData.set_label(label);
			barData.setStart(start);
			barData.setFinish(finish);
			barData.setDuration(Time.convertSec(cursor.getInt(4)));
			barDataList.add(barData);
			barDataRecyclerView.notifyDataSetChanged();
		}
		cursor.close();
		Recorder.sqLiteDatabase.close();
		// The recycler view may still be attached to a previous day grid, and Android does not let
		// a view have two parents, so it is detached before being wrapped again.
		ViewParent parent = barDataRecyclerView.getRecyclerView().getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(barDataRecyclerView.getRecyclerView());
		}
		return makeDayGraphBackground(context, barDataRecyclerView.getRecyclerView());
	}

	/**
	 * Returns the memo stored for that state and time as a new line plus the memo, or an empty
	 * string when there is none.
	 */
	private static String getMemo(String sFolder, String sLabel, int wantedState, String time) {
		String memo = Recorder.getInstance().getMemo(sFolder, sLabel, wantedState, Time.toArray(time));
		return memo == null || memo.equals("")
				? ""
				: "\n" + memo;
	}


	public static String getMemo(String sFolder, String sLabel, String time1, String time2) {
		// Joins the memo of the start record (state 1 at time1) with the memo of the end record
		// (state 2 at time2).
		return getMemo(sFolder, sLabel, 1, time1) + getMemo(sFolder, sLabel, 2, time2);
	}

	private View getIntervalsDaySumByItemRecord(final Context context, final String sFolder, final String sLabel, final int y, final int m, final int d) {
		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		String command = "select folder,label,sum(interval) from " + Recorder.intervalsTableName + " where month=" +
				+m + " and date=" + d;
		command = mQuery.appendAnd(command, "folder", sFolder);
		command = mQuery.appendAnd(command, "label", sLabel);
		command += " group by folder,label order by sum(interval) desc;";
		Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);

		LinearLayout list = mView.makeVerticalLinearLayout(context);
		// Tapping the list switches to the time-chart form of the same day, and tapping there
		// switches back.
		list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clearRecordViews();
				tab.addButtons();
				addRecordView(getIntervalsDaySumByItemWithTimeChartRecord(context, sFolder, sLabel, y, m, d));

			}
		});
		while (cursor.moveToNext()) {
			int duration = cursor.getInt(2);
			// Each bar starts at 0 and spans the item's share of a 24-hour day; for example, 3600
			// seconds gives 3600 / 86400, about 0.042.
			Pair<Double, Double> startAndEnd = Pair.create(0.0, ((double) duration) / (24 * 60 * 60));
			BarWithText item = new BarWithText(context, startAndEnd);
			String folder = cursor.getString(0);
			String label = cursor.getString(1);
			String s = String.format("%s %s\n(%s)", folder, label, Time.convertSec(duration));
			// The colour range 0 to folder length + label length + 1 covers "folder label"; for
			// "Work" and "Study" that is 4 + 5 + 1 = 10 characters.
			item.setText(ItemColorCache.getInstance().getColoredText(folder, label, false, s, 0, folder.length() + label.length() + 1));
			list.addView(item);

		}
		cursor.close();
		Recorder.sqLiteDatabase.close();
		return makeDayGraphBackground(context, list);

	}

	private View getIntervalsDaySumByItemWithTimeChartRecord(final Context context, final String sFolder, final String sLabel, final int y, final int m, final int d) {
		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		String command = "select folder,label,sum(interval) from " + Recorder.intervalsTableName + " where month=" +
				+m + " and date=" + d;
		command = mQuery.appendAnd(command, "folder", sFolder);
		command = mQuery.appendAnd(command, "label", sLabel);
		command += " group by folder,label order by sum(interval) desc;";
		Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);

		LinearLayout list = mView.makeVerticalLinearLayout(context);
		list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clearRecordViews();
				tab.addButtons();
				addRecordView(getIntervalsDaySumByItemRecord(context, sFolder, sLabel, y, m, d));

			}
		});
		// Rows are copied into triples of folder, label and total so the cursor and database can
		// be closed before getIntervalEndPoints runs for each item.
		List<String> strings = new ArrayList<>();
		while (cursor.moveToNext()) {
			strings.add(cursor.getString(0));
			strings.add(cursor.getString(1));
			strings.add(cursor.getInt(2) + "");
		}
		cursor.close();
		Recorder.sqLiteDatabase.close();
		int length = strings.size() / 3;
		for (int i = 0; i < length; i++) {
			int index = i * 3;
			String folder = strings.get(index);
			String label = strings.get(index + 1);

			// Unlike the plain day list, each bar here is drawn at the real start and end times of
			// that item's intervals.
			BarWithText item = new BarWithText(context, getIntervalEndPoints(folder, label, y, m, d));

			String s = String.format("%s %s\n(%s)", folder, label, Time.convertSec(Long.parseLong(strings.get(index + 2))));
			item.setText(ItemColorCache.getInstance().getColoredText(folder, label, false, s, 0, folder.length() + label.length() + 1));
			list.addView(item);

		}
		return makeDayGraphBackground(context, list);

	}

	private ArrayList<Pair<Double, Double>> getIntervalEndPoints(
			final String folder,
			final String label,
			final int y, final int m, final int d) {
		return Recorder.getInstance().getIntervalEndPoints(folder, label, y, m, d);
	}


	/**
	 * Returns the positions of the day's state 0 points on the 24-hour scale, in time order, from
	 * Time.positionOfInThe24H.
	 */
	private ArrayList<Double> getPointPositionInThe24H(String sFolder, String sLabel, int y, int m, int d) {
		Recorder.sqLiteDatabase =
				SQLiteDatabase.openOrCreateDatabase(Recorder.getRecordDBName(y), null);
		String command = "select hour,minute,second from " + Recorder.pointsTableName + " where  state=0 and month=" +
				+m + " and date=" + d;
		command = mQuery.appendAnd(command, "folder", sFolder);
		command = mQuery.appendAnd(command, "label", sLabel);
		command += " order by hour asc,minute asc,second asc;";
		Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
		ArrayList<Double> positions = new ArrayList<>();
		while (cursor.moveToNext()) {

			positions.add(Time.positionOfInThe24H(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));
		}
		cursor.close();
		Recorder.sqLiteDatabase.close();

		return 	positions;
	}

		/**
		 * Expects Recorder.sqLiteDatabase to be open already and does not close it. Each row's
		 * first column is a 1-based index into sums, so date 5 goes to sums[4].
		 */
		private int[] getIntervalsSumByTime(String command, int mx) {
		Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
		int[] sums = new int[mx];
		for (int i = 0; i < mx; i++) {
			sums[i] = 0;
		}
		while (cursor.moveToNext()) {
			sums[cursor.getInt(0) - 1] = cursor.getInt(1);

		}
		cursor.close();
		return sums;
	}

	/**
	 * Like getIntervalsSumByTime, but it builds a table with one row per slot (number, time, share
	 * bar) plus a total row, and it closes the database the caller opened.
	 */
	private TableLayout subGetIntervalsSumByTime(final Context context, String command, int mx) {
		Cursor cursor = Recorder.sqLiteDatabase.rawQuery(command, null);
		int[] xSums = new int[mx];
		for (int i = 0; i < mx; i++) {
			xSums[i] = 0;
		}
		int i;
		while (cursor.moveToNext()) {
			xSums[cursor.getInt(0) - 1] = cursor.getInt(1);
		}
		TableLayout tableLayout = makeTableLayout(context);

		i = 0;
		// The total over all slots is the denominator for every bar in the table.
		int sum = mMath.getSum(xSums);
		while (i < mx) {
			final TableRow row = makeTableRow(context);
			TextView tvTime = makeTextView(context, Time.convertSec(xSums[i]));
			TextView tvDate = makeTextView(context, (i + 1) + "");
			LinearLayout graph = mView.makeLinearLayout(context, LinearLayout.VERTICAL);


			// The horizontal bar sits inside a vertical wrapper, so the bar fills a single table
			// cell.
			LinearLayout graph2 = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
			TextView tvGraphOn = makeTextViewForGraph(context, graphColor, (int) (graphWidthShort() * (double) xSums[i] / (double) sum));
			TextView tvGraphOut = makeTextViewForGraph(context, graphRoomColor, (int) (graphWidthShort() * (1 - ((double) xSums[i] / (double) sum))));
			graph2.addView(tvGraphOn);
			graph2.addView(tvGraphOut);
			graph.addView(graph2);

			row.addView(tvDate);
			row.addView(tvTime);
			row.addView(graph);
			i += 1;
			tableLayout.addView(row);

		}
		cursor.close();
		Recorder.sqLiteDatabase.close();


		tableLayout.addView(getSumByItemRow(context, sum, true));
		return tableLayout;
	}

	/**
	 * Uses the static folder and label filter instead of parameters. The rows are inserted at
	 * index 0, so they appear above the period text and in the reverse of the list's order.
	 */
	public TableLayout getIntervalsSumByItem(final Context context, long fromTime, long toTime) {
		// Totals per item over the given millisecond range, using the static filter.
		List<StringStringLong> list = Recorder.getInstance().getIntervalsSumByItem(folder, label, fromTime, toTime);
		long sum = 0;
		for (StringStringLong l : list) {
			sum += l.getValue();
		}

		TableLayout tableLayout = makeTableLayout(context);

		final TextView intervals = new TextView(context);
		// The period text on top shows the start and end of the range joined by " to" and a line
		// break.
		String fromTos = Time.getStartToEnd(Time.toArray(fromTime), Time.toArray(toTime), " to" + "\n");
		intervals.setText(fromTos);
		tableLayout.addView(intervals);
		for (StringStringLong l : list) {
			TableRow row = getIntervalRow(context, l.getFirst() + " " + l.getSecond(), l.getFirst(), l.getSecond(), l.getValue(), sum);
			tableLayout.addView(row, 0);
		}

		// The total row is appended, so it ends up below the period text.
		tableLayout.addView(getSumByItemRow(context, sum, true));
		return tableLayout;
	}

	private TableLayout subGetIntervalsSumByItem(final Context context, Cursor cursor) {
		int i = 0;
		// Arrays are sized from the row count. The cursor comes straight from rawQuery, so the
		// first moveToNext reaches the first row.
		int n = cursor.getCount();
		int[] xSums = new int[n];
		String[] xStrings = new String[n];
		String[] yStrings = new String[n];
		while (cursor.moveToNext()) {
			xStrings[i] = cursor.getString(0);
			yStrings[i] = cursor.getString(1);
			xSums[i] = cursor.getInt(2);
			i += 1;
		}

		TableLayout tableLayout = makeTableLayout(context);

		int sum = mMath.getSum(xSums);
		i = 0;
		while (i < n) {

			TableRow row = getIntervalRow(context, String.format("%s %s", xStrings[i], yStrings[i]), xStrings[i], yStrings[i], xSums[i], sum);

			tableLayout.addView(row);
			i += 1;
		}
		// Closes the cursor and the shared database opened by createQueryAndGetIntervalsSumByItem.
		cursor.close();
		Recorder.sqLiteDatabase.close();

		tableLayout.addView(getSumByItemRow(context, sum, true));
		return tableLayout;
	}

	/**
	 * Builds one table row: the item text, its time, and a share bar of width value / sum times
	 * graphWidthShort, all in the item's colours from ItemColorCache.
	 */
	private TableRow getIntervalRow(Context context, String s, String folder, String label, long value, long sum) {
		final TableRow row = new TableRow(context);
		row.setGravity(Gravity.CENTER);

		row.setBackgroundResource(R.drawable.text_day_line);
		TextView tvItem = new TextView(context);
		TextView tvTime = new TextView(context);
		tvItem.setGravity(Gravity.END);
		tvTime.setGravity(Gravity.END);
		tvItem.setText(s);

		tvTime.setText(Time.convertSec(value));

		// ItemColorCache holds one current item at a time, so setId has to be called before the
		// colour getters for each row.
		ItemColorCache.getInstance().setId(folder, label, false);
		tvItem.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
		tvItem.setTextColor(ItemColorCache.getInstance().getTextColor());
		tvTime.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
		tvTime.setTextColor(ItemColorCache.getInstance().getTextColor());
		row.setPadding(0, 0, 0, 1);

		LinearLayout best = mView.makeLinearLayout(context, LinearLayout.VERTICAL);
		LinearLayout graph = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
		// make graph with just box and line
		TextView tvGraphOn = makeTextViewForGraph(context, graphColor, (int) (graphWidthShort() * (double) value / (double) sum));
		TextView tvGraphOut = makeTextViewForGraph(context, graphRoomColor, (int) (graphWidthShort() * (1 - ((double) value / (double) sum))));
		graph.addView(tvGraphOn);
		graph.addView(tvGraphOut);
		best.addView(graph);
		row.addView(tvItem);
		row.addView(tvTime);
		row.addView(best);
		return row;
	}

	/**
	 * The arguments are passed through unchanged to the shared PointSumGraph.
	 */
	private TableRow getSumByItemRow(Context context, long sumMillis, boolean fromMillis) {
		return getPointSumGraph().getSumByItemRow(context, sumMillis, fromMillis);
	}


	/**
	 * Get the intervals records of the given type
	 *
	 * @return view for showing records
	 */
	public View getIntervalsRecord(
			int type,
			Context context,
			String sFolder, String sLabel, int y, int m, int d) {
		// Types 0 to 3 give totals over time for the day, week, month and year; 4 to 7 give totals
		// by item for the same periods; 8 gives totals by item over all time. Any other value
		// falls back to the day by-item list, without the hint toast.
		switch (type) {
			case 0:
				return getIntervalsDaySumByTimeRecord(context, sFolder, sLabel, y, m, d);
			case 1:
				// The filter decides the form: a filtered week gets the bar chart, and an
				// unfiltered week gets the table.
				return getIntervalsWeekSumByTimeRecord(
						context,
						sFolder, sLabel, y, m, d,
						isSpecified(sFolder, sLabel)
				);
			case 2:
				return isSpecified(sFolder, sLabel)
						? getIntervalsSpecifiedMonthSumByTimeRecord(context, sFolder, sLabel, y, m)
						: getIntervalsMonthSumByTimeRecord(context, sFolder, sLabel, y, m);
			case 3:
				return getIntervalsYearSumByTimeRecord(context, sFolder, sLabel, y);
			case 4:
				// The toast tells the user the list responds to taps, which switch it to the
				// time-chart form.
				Toast.makeText(context, context.getString(R.string.if_tap), Toast.LENGTH_SHORT).show();
				return getIntervalsDaySumByItemRecord(context, sFolder, sLabel, y, m, d);
			case 5:
				return getIntervalsWeekSumByItemRecord(context, sFolder, sLabel, y, m, d);
			case 6:
				return getIntervalsMonthSumByItemRecord(context, sFolder, sLabel, y, m);
			case 7:
				return getIntervalsYearSumByItemRecord(context, sFolder, sLabel, y);
			case 8:
				// A start time of 0 together with the current time covers every record.
				return getIntervalsSumByItem(context, 0, Time.getCurrentTimeInMillis());
			default:
				return getIntervalsDaySumByItemRecord(context, sFolder, sLabel, y, m, d);
		}
	}

	/**
	 * When isWeek is true, sFolder, sLabel and dateOrPeriodFrom hold the year, month and day as
	 * numeric strings, and Integer.parseInt throws if they are not. The static folder and label
	 * remain the item filter.
	 */
	public TableLayout getPointsSum(
			Context context,
			boolean byItem,
			String sFolder,
			String sLabel,
			String dateOrPeriodFrom,
			boolean isWeek,
			String period) {
		List<StringStringLong> list = new LinkedList<>();
		if (!isWeek) {
			if (byItem)
				list = Recorder.getInstance().getStatisticsOfPointsGroupByItem(folder, label, sFolder, sLabel, dateOrPeriodFrom);
			else
				list = Recorder.getInstance().getStatisticsOfPointsGroupBy(folder, label, sFolder, sLabel, dateOrPeriodFrom, period);
		} else {
			// getThisWeekDates takes a zero-based month, so the parsed month is reduced by one.
			int[][] thisWeek = Time.getThisWeekDates(
					Integer.parseInt(sFolder),
					Integer.parseInt(sLabel) - 1,
					Integer.parseInt(dateOrPeriodFrom));
			if (byItem) {
				list = new LinkedList<>();
				// The per-day lists for all seven days are merged into one and then sorted with
				// StringStringLong's natural order.
				for (int i = 0; i < thisWeek.length; i++) {
					List<StringStringLong> item = Recorder.getInstance().getStatisticsOfPointsGroupByItem2(folder, label, thisWeek[i][0] + "", thisWeek[i][1] + "", thisWeek[i][2] + "");
					list = mCollection.merge(list, item);
				}
				Collections.sort(list);
			} else {
				int number = 0;
				int from = 1;
				// The period sets the number of buckets and the first label: month gives 12
				// labelled from 1, date gives 31 labelled from 1, and hour gives 24 labelled from
				// 0 to 23. Any other period leaves number at 0, so values starts empty.
				if (period.equals("month")) {
					number = 12;
				} else if (period.equals("date")) {
					number = 31;
				} else if (period.equals("hour")) {
					from = 0;
					number = 24;
				}
				long[] values = new long[number];
				for (int i = 0; i < values.length; i++) {
					values[i] = 0;
				}
				for (int i = 0; i < thisWeek.length; i++) {
					long[] values2 = Recorder.getInstance().getStatisticsOfPointsGroupBy2(folder, label, thisWeek[i][0] + "", thisWeek[i][1] + "", thisWeek[i][2] + "", period);
					// Each day's bucket counts are merged into the running array through
					// mCollection.merge.
					values = mCollection.merge(values, values2);
				}
				for (int i = 0; i < values.length; i++) {
					// Bucket i is labelled i + from, so with period hour bucket 0 is "0" and with
					// period month it is "1".
					list.add(new StringStringLong((i + from) + "", "", values[i]));
				}
			}

		}
		return getPointSumGraph().getPointsSumByItemView(context, list, byItem);
	}

	/**
	 * A third of the display width, using integer division; a width of 1080 gives 360, and the
	 * bars of one row always add up to this width.
	 */
	public static int graphWidthShort() {
		return MainActivity2.dispWidth / 3;
	}

	public void refreshCalender() {
		// Redraws the calendar with the current context; callers empty the record area first.
		calender.refreshView(getContext());
	}

	public void clearRecordViews() {
			recordSaucer.removeAllViews();
			// Hides the time axis along with the report; makeDayGraphBackground and
			// makeDayGraphForeground make it visible again.
			if (timeAxis != null) timeAxis.setVisibility(View.GONE);
	}

	public void addRecordView(View view) {
		recordSaucer.addView(view);
	}

	public void removeFromRecordView(View view) {
		recordSaucer.removeView(view);
	}

	//for intervals
	public void showIntervalAverages() {
		// Rebuilds the whole averages table from Statistics.getList each time, so a re-sort shows
		// up as soon as the cell handlers call this again.
		clearRecordViews();

		TableLayout tableLayout = makeTableLayout(getContext());


		// The header is made with makeAverageRow, so its cells also sort the table when tapped.
		LinearLayout header = makeAverageRow(getString(R.string.folder), getString(R.string.label), getString(R.string.number_of_records), getString(R.string.arithmetic_mean));
		tableLayout.addView(header);

		int i = 0;
		for (Statistics object : Statistics.getList()) {
			TableRow row = makeAverageRow(object.getFolder(), object.getLabel(), String.format(Locale.US, "%d", object.getCount()), String.format(" %s ", Time.convertSec(object.getAverage())));
			tableLayout.addView(row);
			// Data rows at even indexes (the first, third and so on) get a grey background that
			// replaces the row drawable; the header is not counted in i.
			if (i % 2 == 0) row.setBackgroundColor(Color.LTGRAY);
			i += 1;
		}

		TextView title = new TextView(getContext());
		title.setText(R.string.all_period);
		addRecordView(title);
		addRecordView(tableLayout);
	}

	/**
	 * Builds a three-cell row in the item's colours. Tapping a cell sorts Statistics by label,
	 * count or average, then rebuilds the screen.
	 */
	private TableRow makeAverageRow(final String folder, final String label, String count, String averageText) {
		final TableRow row = new TableRow(getContext());

		row.setGravity(Gravity.CENTER);
		row.setBackgroundResource(R.drawable.text_day_line);

		TextView tvItem = new TextView(getContext());
		TextView tvNumber = new TextView(getContext());
		TextView tvAverage = new TextView(getContext());
		tvNumber.setGravity(Gravity.END);
		tvAverage.setGravity(Gravity.END);

		tvItem.setText(folder + " " + label);
		tvNumber.setText(count);
		tvAverage.setText(averageText);


		ItemColorCache.getInstance().setId(folder, label, false);
		tvItem.setTextColor(ItemColorCache.getInstance().getTextColor());
		tvNumber.setTextColor(ItemColorCache.getInstance().getTextColor());
		tvAverage.setTextColor(ItemColorCache.getInstance().getTextColor());

		tvItem.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
		tvNumber.setBackgroundColor(ItemColorCache.getInstance().getBgColor());
		tvAverage.setBackgroundColor(ItemColorCache.getInstance().getBgColor());

		row.setPadding(0, 0, 0, 1);

		row.addView(tvItem);
		row.addView(tvNumber);
		row.addView(tvAverage);

		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.sortByLabel();
				showIntervalAverages();
			}
		});
		tvNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.sortByCount();
				showIntervalAverages();
			}
		});
		tvAverage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Statistics.sortByAverage();
				showIntervalAverages();
			}
		});

		return row;
	}

	public boolean hasRecordView(View view) {
		// True only while the view is a direct child of the record area.
		return recordSaucer.indexOfChild(view) != -1;
	}
}
