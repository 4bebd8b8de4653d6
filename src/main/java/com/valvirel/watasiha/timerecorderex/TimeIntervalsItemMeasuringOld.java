/*
 * Old-UI variant of the measuring row: it builds the full row through the parent constructor, then
 * removes the cancel and folder views so only the button remains, leaving their listeners
 * unreachable.
 */
package com.valvirel.watasiha.timerecorderex;

import android.view.View;

import com.valvirel.watasiha.timerecorderex.ui.home.HomeFragment;

public class TimeIntervalsItemMeasuringOld extends TimeIntervalsItemMeasuring {

    TimeIntervalsItemMeasuringOld(HomeFragment homeFragment, String folder, String label, int[] startTime, int bgColor, int textColor){
        super(homeFragment, folder, label, startTime, bgColor, textColor);

        View cancel = saucer.findViewById(R.id.cancel_measuring);
        View folderTextView = saucer.findViewById(R.id.folder);
        saucer.removeView(cancel);
        saucer.removeView(folderTextView);
    }
}
