/*
 * Drives the two-tab header on the home screen, where the static selected index is 0 for points
 * and 1 for intervals. That index is shared with mTabForShowingRecord and persisted through
 * myPreferences. A tab click stores the new index, swaps the recycler adapter, shows or hides the
 * measuring items and repaints both labels. SetColor paints from the static index, so a repaint
 * needs setColor after each change.
 */
package com.valvirel.watasiha.timerecorderex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class mTab {
	private static int selected;
	private HomeFragment homeFragment;
	private TextView timePoints;
	private TextView timeIntervals;

	private static final int selectedTextColor = Color.BLACK;
	private static final int selectedColor = Color.TRANSPARENT;
	private static final int unSelectedTextColor = Color.LTGRAY;
	private static final int unSelectedColor = Color.GRAY;

	public mTab(HomeFragment homeFragment, TextView p, TextView i) {
		this.homeFragment = homeFragment;
		timePoints = p;
		timeIntervals = i;
		// These colors follow the index held before the preference read below;
		// setColorAndCreateButtonsOfSelected repaints from the stored value.
		setColor(p, i);
		setListener(i);
		setListener(p);

		selected = new myPreferences().readSelectedTab(p.getContext());
	}

	static void setColor(TextView p, TextView i){
		if(getSelected() == 0) {
			setSelectedColor(p);
			setUnSelectedColor(i);
		} else {
			setSelectedColor(i);
			setUnSelectedColor(p);
		}
	}

	private static void setSelectedColor(TextView textView){
		textView.setTextColor(selectedTextColor);
		textView.setBackgroundColor(selectedColor);
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private static void setUnSelectedColor(TextView textView){
		textView.setTextColor(unSelectedTextColor);
		textView.setBackgroundColor(unSelectedColor);
		// Setting the flags to 0 clears the underline along with every other paint flag.
		textView.setPaintFlags(0);
	}

	public static int getSelected(){
		return selected;
	}

	public static void setSelected(Context context, int id){
		// Out-of-range ids fall to 1, so -1 or 5 both select intervals.
		if((id < 0) || (id > 1)) id = 1;
		selected = id;

		new myPreferences().writeSelectedTab(context, id);
	}

	private void setListener(final TextView textView){
		textView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// Identity check against the field: only the points label takes the first branch.
				if(textView == timePoints){
					setSelectedAndCreateButtonsOfPoints();
				} else {
					setSelectedAndCreateButtonsOfIntervals();
				}
				setColor(timePoints, timeIntervals);
			}
		});
	}

	/**
	 * Replays the stored selection, loading its adapter just as a click would.
	 */
	public void setColorAndCreateButtonsOfSelected(){
		if(getSelected() == 0){
			setSelectedAndCreateButtonsOfPoints();
		} else {
			setSelectedAndCreateButtonsOfIntervals();
		}
		setColor(timePoints, timeIntervals);
	}

	private void setSelectedAndCreateButtonsOfPoints(){
		setSelected(timePoints.getContext(), 0);
		homeFragment.getMyRecyclerView().setPointsAdapter();

		hideMeasuringItemsIfOldUI();
	}

	private void setSelectedAndCreateButtonsOfIntervals() {
		setSelected(timePoints.getContext(), 1);
		homeFragment.getMyRecyclerView().setIntervalsAdapter();

		showMeasuringItemsIfOldUI();
	}

	public void showMeasuringItemsIfOldUI(){
		homeFragment.showMeasuringItemsIfOldUI();
	}

	private void hideMeasuringItemsIfOldUI(){
		homeFragment.hideMeasuringItemsIfOldUI();
	}
}
