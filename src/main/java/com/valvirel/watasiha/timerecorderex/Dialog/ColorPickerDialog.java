/*
 * Lets the user mix a color with three seek bars for red, green and blue, shown in a preview view.
 * Each bar gets the same kind of listener, which stores its clamped value in the matching field
 * and repaints the preview from all three fields. The ok button passes the current three values to
 * the caller's Callback and then dismisses.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.valvirel.watasiha.timerecorderex.R;

public class ColorPickerDialog  extends MyDialog {
    /**
     * The components start at 0, so the bars and the preview first show black, rgb(0, 0, 0).
     */
    private int red = 0;
    private int green = 0;
    private int blue = 0;

    public interface Callback {
        void onOkbuttonClicked(int red, int green, int blue);
    }

    private Callback callback;

    /**
     * Chains to the private constructor to inflate the layout, then attaches the listeners and
     * pushes the field values into the bars and the preview, so both match before any user change.
     */
    public ColorPickerDialog(Context context, Callback callback) {
        this(context);
        this.callback = callback;
        setListener(this.dialog.findViewById(R.id.red));
        setListener(this.dialog.findViewById(R.id.green));
        setListener(this.dialog.findViewById(R.id.blue));
        ((SeekBar)this.dialog.findViewById(R.id.red)).setProgress(red);
        ((SeekBar)this.dialog.findViewById(R.id.green)).setProgress(green);
        ((SeekBar)this.dialog.findViewById(R.id.blue)).setProgress(blue);
        this.dialog.findViewById(R.id.display).setBackgroundColor(Color.rgb(red, green, blue));
    }

    /**
     * Private, so an instance can only be built through the public constructor, which also sets
     * the callback and the listeners.
     */
    private ColorPickerDialog(Context context) {
        super(R.layout.dialog_color_picker, context);
    }

    private void setListener(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int result = progress;
                // Progress above 255 is clamped because Color.rgb takes components in 0 to 255;
                // for example, progress 300 is stored as 255.
                if(progress > 255) {
                    result = 255;
                }
                int seekBarId = seekBar.getId();
                // The bar's view id picks which field to update. An unmatched id changes no field,
                // but the preview is still repainted.
                switch (seekBarId) {
                    case R.id.red:
                        red = result;
                        break;
                    case R.id.green:
                        green = result;
                        break;
                    case R.id.blue:
                        blue = result;
                        break;
                }
                dialog
                    .findViewById(R.id.display)
                        .setBackgroundColor(
                                Color.rgb(
                                        red,
                                        green,
                                        blue
                                )
                        );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void setListener() {
        setCancelListener(R.id.cancel);
        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the values from the most recent bar changes, or the initial zeros for
                // bars that were never moved.
                callback.onOkbuttonClicked(red, green, blue);
                dialog.dismiss();
            }
        });
    }
}
