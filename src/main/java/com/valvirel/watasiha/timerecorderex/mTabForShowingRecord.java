/*
 * Builds and switches the record views of the show-record screen. The points tab shows one day's
 * point data with display options, a clipboard copy and counts. The intervals tab shows totals
 * chosen by a unit row and a type row; static type and unit hold that choice and getId combines
 * them for getIntervalsRecord. Tab state comes from mTab's shared index, and the chosen date comes
 * from an mCalender that setCalender must supply before any tab click or record call. Most view
 * changes start by clearing the fragment's record views and then add views in display order.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirel.watasiha.timerecorderex.Dialog.ClipBoardSettingsDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.SelectTimeRangeDialog;
import com.valvirel.watasiha.timerecorderex.ui.showRecord.ShowRecordFragment;

public class mTabForShowingRecord {
	/**
	 * Set from makeButton's t and u arguments: type 0 is each and 1 is sum, while unit runs from 0
	 * for daily to 3 for yearly. Both are static, so every instance shares them and each
	 * constructor resets them.
	 */
	private static int type = 0;
	private static int unit = 0;

	private static int selectedTypeColor = Color.rgb(255, 255, 0);
	private static int selectedUnitColor = Color.rgb(100, 255, 100);

	private TextView timePoints;
	private TextView timeIntervals;
	private mCalender calender;
	private ShowRecordFragment showRecord;
	private LinearLayout buttons;
	private Button day;
	private Button week;
	private Button month;
	private Button year;
	private Button each;
	private Button sum;
	private Button specifiedRangeItemSum;
	private Button switchPointRecordAppearance;
	private Button selectedType;
	private Button selectedUnit;
	private boolean isPointTimeChart = false;
	/**
	 * True only during the single retry inside addIntervalsRecord.
	 */
	private boolean repairing = false;

	private LinearLayout pointDataAppearanceSettingView;
	private Button copyToClipboard;
	private Button statistics;

	public mTabForShowingRecord(ShowRecordFragment showRecord, TextView p, TextView i, final int color) {
		timePoints = p;
		timeIntervals = i;
		this.showRecord = showRecord;
		mTab.setColor(p, i);
		setListener(showRecord.getContext(), i);
		setListener(showRecord.getContext(), p);

		day = new Button(showRecord.getContext());
		week = new Button(showRecord.getContext());
		month = new Button(showRecord.getContext());
		year = new Button(showRecord.getContext());
		each = new Button(showRecord.getContext());
		sum = new Button(showRecord.getContext());
		specifiedRangeItemSum = new Button(showRecord.getContext());

		makeButton(showRecord.getContext(), day, showRecord.getString(R.string.daily), 0, -1);
		makeButton(showRecord.getContext(), week, showRecord.getString(R.string.weekly), 1, -1);
		makeButton(showRecord.getContext(), month, showRecord.getString(R.string.monthly), 2, -1);
		makeButton(showRecord.getContext(), year, showRecord.getString(R.string.yearly), 3, -1);
		makeButton(showRecord.getContext(), each, showRecord.getString(R.string.each), -1, 0);
		makeButton(showRecord.getContext(), sum, showRecord.getString(R.string.sum), -1, 1);
		makeButton(showRecord.getContext(), specifiedRangeItemSum, showRecord.getString(R.string.show_specified_range_record_button), -1, 2);
		layoutButton(showRecord.getContext());

		selectedType = each;
		selectedUnit = day;
		// Matches the highlighted each and day buttons.
		type = 0;
		unit = 0;

		switchPointRecordAppearance = new Button(showRecord.getContext());
		switchPointRecordAppearance.setText(R.string.switch_point_record_appearance);

		setButtonsColor();

		// A view keeps one click listener, so this replaces the one makeButton set. This button
		// therefore opens the range dialog and never sets type to 2.
		specifiedRangeItemSum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                new SelectTimeRangeDialog(showRecord.getContext(), new SelectTimeRangeDialog.Callback() {

                    @Override
                    public void onOkButtonClicked(long startTime, long endTime) {
                        showSpecifiedTimeRangeRecord(showRecord.getContext(), startTime, endTime);
                    }
                }).show();
			}
		});

		switchPointRecordAppearance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between time-chart and list form and redraws the points view at once.
				isPointTimeChart = !isPointTimeChart;
				addPointsRecord(showRecord.getContext());
			}
		});
	}

	private void setButtonsColor(){
		selectedType.setBackgroundColor(selectedTypeColor);
		selectedUnit.setBackgroundColor(selectedUnitColor);
	}

	/**
	 * U is a unit index and t a type index, with -1 meaning the button leaves that one unchanged.
	 * On click, the previously highlighted button gets the plain drawable back before the new
	 * button is stored and colored.
	 */
	private void makeButton(final Context context, final Button button, String text, final int u, final int t){
		button.setText(text);
		button.setBackgroundResource(R.drawable.text_day_line);
		button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				if(u != -1){
					unit = u;
					selectedUnit.setBackgroundResource(R.drawable.text_day_line);
					selectedUnit = button;
				}
				if(t != -1){
					selectedType.setBackgroundResource(R.drawable.text_day_line);
					type = t;
					selectedType = button;
				}

				setButtonsColor();
				// Every unit or type click redraws the interval record with the new getId.
				addIntervalsRecord(context);
			}
		});
	}

	/**
	 * Two rows: a horizontally scrolling row of unit, range and mean buttons, then a row with each
	 * and sum.
	 */
	private void layoutButton(Context context){
		buttons = mView.makeLinearLayout(context, LinearLayout.VERTICAL);
		buttons.setGravity(Gravity.CENTER);

		HorizontalScrollView hsv = new HorizontalScrollView(context);

		LinearLayout leftItems = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
		leftItems.addView(day);
		leftItems.addView(week);
		leftItems.addView(month);
		leftItems.addView(year);
		leftItems.addView(specifiedRangeItemSum);
		leftItems.addView(getArithmeticMeanButton(context));

		hsv.addView(leftItems);

		LinearLayout rightTypes = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
		rightTypes.addView(each);
		rightTypes.addView(sum);

		buttons.addView(hsv);
		buttons.addView(rightTypes);
	}

	private Button getArithmeticMeanButton(final Context context){
		Button b = new Button(context);
		b.setText(R.string.arithmetic_mean);
		b.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				showRecord.clearRecordViews();
				final TextView processingMessage = new TextView(context);
				processingMessage.setText("processing...");
				showRecord.addRecordView(processingMessage);

				// The Handler is created on the click's thread, which is the UI thread, so posted
				// work runs there while Statistics.updateList runs on the new thread.
				final Handler handler = new Handler();
				new Thread(new Runnable()
					{
						public void run()
						{
							Statistics.updateList();

							handler.post(new Runnable()
								{
									public void run()
									{
										// if clicking other button, processingMessage has already been removed.
										if(showRecord.hasRecordView(processingMessage)) showRecord.showIntervalAverages();
									}
								});
						}
					}).start();

			}
		});
		return b;
	}

	public static int getId(){
		// Four units per type: sum (1) by month (2) gives 1 * 4 + 2 = 6, and each by day gives 0.
		return type * 4 + unit;
	}

	public void setRecordOfSelected(Context context){
		mTab.setColor(timePoints, timeIntervals);

		// With no selected date on the calender, nothing is drawn beyond the tab colors.
		if(calender.getSelectedDateView() == null) return;

		if(mTab.getSelected() == 0){
			addPointsRecord(context);
		} else {
			addIntervalsRecord(context);
		}
	}

	private void setListener(final Context context, final TextView textView){
		textView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// Old views are cleared, the shared tab index is stored and repainted, and then
				// the calender rebuilds for the new tab.
				showRecord.clearRecordViews();
				if(textView == timePoints){
					mTab.setSelected(context, 0);
				} else {
					mTab.setSelected(context, 1);
				}
				mTab.setColor(timePoints, timeIntervals);
				calender.switchTab(context);
			}
		});
	}

	public void selectPoints(){
		// PerformClick runs the points label's listener, including the calender switch.
		timePoints.performClick();
	}

	public void selectIntervals(){
		timeIntervals.performClick();
	}

	public void addButtons(){
		showRecord.addRecordView(buttons);
	}

	/**
	 * Builds the options row, copy button and count button on the first call only. Later calls
	 * reuse them, so their listeners keep the context from that first call.
	 */
	private void createPointOperateButtonsIfNull(final Context context){
		if(pointDataAppearanceSettingView == null){
			CheckBox pointInterval = new CheckBox(context);
			pointInterval.setText(R.string.show_point_interval);
			pointInterval.setChecked(calender.isShowPointInterval());
			pointInterval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton button, boolean isChecked){
					// Year, month and date are read before selectPoints, whose click clears views
					// and switches the calender tab; select then brings the same day back with the
					// new setting. Month is passed as getMonth() + 1, the offset every record call
					// here uses.
					final int year = mCalender.getYear();
					final int month = mCalender.getMonth();
					final int selectedDate = calender.getSelectedDate();
					calender.setShowPointInterval(isChecked);
					selectPoints();
					calender.select(context, year, month + 1, selectedDate);

					new myPreferences().writeShowPointInterval(context, isChecked);
				}
			});

			CheckBox onlyPointData = new CheckBox(context);
			onlyPointData.setText(R.string.only_point_data);
			onlyPointData.setChecked(calender.isShowOnlyPointData());
			onlyPointData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton button, boolean isChecked){
					// Same sequence as the interval checkbox above, for the only-point-data
					// setting.
					final int year = mCalender.getYear();
					final int month = mCalender.getMonth();
					final int selectedDate = calender.getSelectedDate();
					calender.setShowOnlyPointData(isChecked);
					selectPoints();
					calender.select(context, year, month + 1, selectedDate);

					new myPreferences().writeShowOnlyPointData(context, isChecked);
				}
			});


			pointDataAppearanceSettingView = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);
			pointDataAppearanceSettingView.addView(onlyPointData);
			pointDataAppearanceSettingView.addView(pointInterval);
		}
		if(copyToClipboard == null){
			copyToClipboard = new Button(context);
			copyToClipboard.setText(R.string.copy_to_clipboard);
			copyToClipboard.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					myPreferences myPref = new myPreferences();
					copyToClipboard(context, myPref.readClipBoardDelimiter(context), myPref.readShowSecOnClipBoardCopy(context));
				}
			});
			copyToClipboard.setOnLongClickListener(new View.OnLongClickListener(){
				public boolean onLongClick(View v){
					new ClipBoardSettingsDialog(context).show();
					// Returning true consumes the long press, so the plain-click copy does not run
					// as well.
					return true;
				}
			});
		}

		if(statistics == null) {
			statistics = new Button(context);
			statistics.setText(R.string.count_of_record);
			statistics.setOnClickListener(new View.OnClickListener(){
				// One PointSumView per button, built when the listener is created and reused on
				// each click.
				PointSumView pointSumView = new PointSumView(showRecord, calender);

				public void onClick(View view){
					// Removing before adding keeps a single copy of the view when the button is
					// pressed again.
					showRecord.removeFromRecordView(pointSumView.getView());
					showRecord.addRecordView(pointSumView.getView());
				}
			});
		}
	}

	private void copyToClipboard(Context context, String delimiter, boolean showSecond){
		int y = mCalender.getYear();
		int m = mCalender.getMonth() + 1;
		int d = calender.getSelectedDate();

		// The text starts with the selected date, followed by that day's points record built with
		// the saved delimiter and seconds setting and the calender's two display flags.
		String text = Time.getJoinedTimeYtoD(y, m, d) + "\n";
		text += Recorder.getInstance().getPointsRecord(ShowRecordFragment.folder, ShowRecordFragment.label, y, m, d, calender.isShowOnlyPointData(), calender.isShowPointInterval(), delimiter, showSecond);

		ClipData.Item item = new ClipData.Item(text);
		String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
		ClipDescription description = new ClipDescription("text_data", clipDescription);
		ClipData clipData = new ClipData(description, item);

		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// Without a clipboard service the copy is skipped and a failure toast is shown.
		if(cm != null){
			cm.setPrimaryClip(clipData);
			Toast.makeText(context, R.string.success_copying, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
		}
	}

	public void addPointsRecord(final Context context){
		showRecord.clearRecordViews();
		createPointOperateButtonsIfNull(context);

		// Display order: options row, chart switch, record, copy button, count button.
		showRecord.addRecordView(pointDataAppearanceSettingView);
		showRecord.addRecordView(switchPointRecordAppearance);

		if(isPointTimeChart){
			showRecord.addRecordView(
				showRecord.getPointsRecordInTimeChart(context, ShowRecordFragment.folder, ShowRecordFragment.label, mCalender.getYear(), mCalender.getMonth() + 1, calender.getSelectedDate()));
		} else {
			showRecord.addRecordView(
				showRecord.getPointsRecord(context, ShowRecordFragment.folder, ShowRecordFragment.label, mCalender.getYear(), mCalender.getMonth() + 1, calender.getSelectedDate()));
		}
		showRecord.addRecordView(copyToClipboard);
		showRecord.addRecordView(statistics);
	}

	public void addIntervalsRecord(Context context){
		try {
            showRecord.clearRecordViews();
            // The unit and type rows are re-added above each interval record so they stay
            // reachable after clearing.
            addButtons();
            showRecord.addRecordView(
                    showRecord.getIntervalsRecord(getId(), context, ShowRecordFragment.folder, ShowRecordFragment.label,
                            mCalender.getYear(), mCalender.getMonth() + 1, calender.getSelectedDate()));
        } catch(Exception e) {
		    Log.e("mt", "ar4 " + e);
		    // The data are repaired and the record built again once; a second failure is left.
		    if (!repairing) {
		        repairing = true;
		        Recorder.getInstance().fixBrokenDataByWidget();
		        addIntervalsRecord(context);
		        repairing = false;
		    }
        }
	}

	/**
	 * Called with the dialog's start and end times; shows per-item sums over that range beneath
	 * the unit and type rows.
	 */
	public void showSpecifiedTimeRangeRecord(Context context, long startTime, long endTime){
		showRecord.clearRecordViews();
		addButtons();
		showRecord.addRecordView(
			showRecord.getIntervalsSumByItem(context, startTime, endTime));
	}

	/**
	 * Must run before setRecordOfSelected, tab clicks or the point option views, all of which use
	 * calender.
	 */
	void setCalender(mCalender c){
		calender = c;
	}
}
