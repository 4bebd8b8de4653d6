/*
 * Lets the user set a widget's text size and, when a callback is given, its text and background
 * colors, previewing each change on a sample button. The seek bar maps linearly onto 5 to 250 px
 * and resizes the sample as it moves. The color buttons open ColorPickerDialog and update both the
 * fields and the sample. On OK, the sample's size and the chosen colors go to the callback or,
 * when there is no callback, to the widget preferences.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Time;
import com.valvirel.watasiha.timerecorderex.mView;
import com.valvirel.watasiha.timerecorderex.myPreferences;

public class WidgetSettingsDialog extends MyDialog {

    private myPreferences mp;
    private Callback callback;

    /**
     * Pixel bounds of the text size range that both seek bar mappings use.
     */
    private final int TEXT_SIZE_MAX_PX = 250;
    private final int TEXT_SIZE_MIN_PX = 5;

    /**
     * These start as the caller's colors and change only through the color pickers; the callback
     * path reports these fields.
     */
    private int bgcolor;
    private int textColor;

    public interface Callback { void onOkClick(int bgColor, int textColor, int textSize); }

    public WidgetSettingsDialog(Activity activity, String folderName, String labelName, int bgColor, int textColor, Callback callback) {
        super(R.layout.dialog_widget_settings, activity);
        this.callback = callback;
        this.bgcolor = bgColor;
        this.textColor = textColor;
        mView.setDialogWidth(dialog, 1.0);

        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.textSize);
        // The change listener is attached before setProgress, so setting the start position
        // already resizes the sample. The size set a few lines later then restores the exact
        // stored value.
        setListener(seekBar);

        int textSize = loadTextSize();
        // This is the inverse of the listener's mapping, with integer division. With a max of 100,
        // a stored 50 px gives (50 - 5) * 100 / 245 = 18, and 18 maps back to 18 * 245 / 100 + 5 =
        // 49 px, so the thumb position is only approximate.
        int pos = (textSize - TEXT_SIZE_MIN_PX) * seekBar.getMax() / (TEXT_SIZE_MAX_PX - TEXT_SIZE_MIN_PX);
        seekBar.setProgress(pos);

        TextView wButtonSample = dialog.findViewById(R.id.wButton);
        // The sample shows the folder, the label, and the joined current time without its first
        // five characters.
        wButtonSample.setText(folderName + "\n" + labelName +"\n" + Time.getJoinedTime(Time.getCurrentTime()).substring(5));
        wButtonSample.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        wButtonSample.setTextColor(textColor);
        wButtonSample.setBackgroundColor(bgColor);

        if(callback != null) {

            dialog.findViewById(R.id.textColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ColorPickerDialog(activity, new ColorPickerDialog.Callback() {
                        @Override
                        public void onOkbuttonClicked(int r, int g, int b) {
                            WidgetSettingsDialog.this.textColor = Color.rgb(r, g, b);
                            wButtonSample.setTextColor(WidgetSettingsDialog.this.textColor);
                        }
                    }).show();
                }
            });

            dialog.findViewById(R.id.backgroundColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ColorPickerDialog(activity, new ColorPickerDialog.Callback() {
                        @Override
                        public void onOkbuttonClicked(int r, int g, int b) {
                            bgcolor = Color.rgb(r, g, b);
                            wButtonSample.setBackgroundColor(bgcolor);
                        }
                    }).show();
                }
            });
        }
        else{
            // Without a callback, the color controls and their heading are hidden, so only the
            // size can be changed and saved.
            dialog.findViewById(R.id.midashi_color).setVisibility(View.GONE);
            dialog.findViewById(R.id.textColor).setVisibility(View.GONE);
            dialog.findViewById(R.id.backgroundColor).setVisibility(View.GONE);
        }
    }

    private int loadTextSize() { return myPreferences.readWidgetTextSize(dialog.getContext());  }
    private int loadTextColor() { return myPreferences.readWidgetTextColor(dialog.getContext());  }

    private int loadBackgroundColor() { return bgcolor = myPreferences.readWidgetBackgroundColor(dialog.getContext());  }

    private void saveTextSize() {
        TextView tv = (TextView) dialog.findViewById(R.id.wButton);
        // getTextSize returns pixels as a float; the cast drops any fraction.
        mp.writeWidgetTextSize(dialog.getContext(), (int) tv.getTextSize());
    }

    private void saveTextColor() {
        TextView tv = (TextView) dialog.findViewById(R.id.wButton);
        mp.writeWidgetTextColor(dialog.getContext(), tv.getCurrentTextColor());
    }

    private void saveBackgroundColor() { mp.writeWidgetBackgroundColor(dialog.getContext(), bgcolor);  }

    private void setListener(SeekBar seekBar) {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to pixels: 0 gives 5 px and the maximum gives 250 px.
                int textSize = progress * (TEXT_SIZE_MAX_PX - TEXT_SIZE_MIN_PX) / seekBar.getMax() + TEXT_SIZE_MIN_PX;
                TextView tv = (TextView) dialog.findViewById(R.id.wButton);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,  textSize);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    @Override
    public void setListener() {

        setCancelListener(R.id.cancel);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    TextView tv = (TextView) dialog.findViewById(R.id.wButton);
                    // The size is read back from the sample, so it is whatever the seek bar last
                    // set, or the stored value if the bar was never moved.
                    callback.onOkClick(bgcolor, textColor, (int)tv.getTextSize());
                }
                else {
                    // mp is created here, right before the three save calls that write through it.
                    mp = new myPreferences();
                    saveBackgroundColor();
                    saveTextColor();
                    saveTextSize();
                }
                dialog.dismiss();
            }
        });
    }
}
