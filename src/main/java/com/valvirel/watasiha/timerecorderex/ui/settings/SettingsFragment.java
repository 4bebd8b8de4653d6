/*
 * Builds a settings screen whose UI options are previewed live on two sample item views, item1 and
 * item2, and whose data actions open dialogs, a manual screen or backup routines. onCreateView
 * inflates the layout, attaches every listener, reads the font radio's initial choice, then calls
 * load to copy stored preferences into the widgets and previews. Because listeners are attached
 * before load, restoring a checkbox or radio state that differs from the layout default fires its
 * listener, which writes the same value back and applies its side effects. Font sizes live in
 * three fields that the +/- buttons change for whichever target the radio group selects; each
 * change is persisted by save. Colour buttons open a picker whose result is shown on the previews
 * and then written to preferences.
 */
package com.valvirel.watasiha.timerecorderex.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valvirel.watasiha.timerecorderex.Backup;
import com.valvirel.watasiha.timerecorderex.Dialog.ColorPickerDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.LoadBackupDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.SelectFolderDialog;
import com.valvirel.watasiha.timerecorderex.Dialog.exportDialog;
import com.valvirel.watasiha.timerecorderex.Item;
import com.valvirel.watasiha.timerecorderex.Manual;
import com.valvirel.watasiha.timerecorderex.R;
import com.valvirel.watasiha.timerecorderex.Recorder;
import com.valvirel.watasiha.timerecorderex.myPreferences;

/**
 * Every helper reaches its views through root, so nothing here may run before onCreateView has
 * assigned it.
 */
public class SettingsFragment extends Fragment {
    private View root;
    private myPreferences myPreferences;

    // id of the checked radio button in font_group (label, date or time)
    private int font_group_checkedId;

    /**
     * Current preview font sizes in sp. They are read in load, changed only through changeFontSize
     * and written by save, so they always hold the last value shown.
     */
    private int label_font_size_sp;
    private int date_font_size_sp;
    private int time_font_size_sp;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_settings, container, false);
        myPreferences = new com.valvirel.watasiha.timerecorderex.myPreferences();

        // Listeners go on first, so load's setChecked and check calls can trigger them, for
        // example restoring the old UI option also hides the layout and font controls.
        setListeners();
        // Captured here because the font group's listener only fires on later changes, and
        // changeFontSize needs a target from the start.
        font_group_checkedId = ((RadioGroup)root.findViewById(R.id.font_group)).getCheckedRadioButtonId();
        load();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sections are collapsed on every resume, so the user always comes back to the screen
        // with neither group open.
        root.findViewById(R.id.ui_group).setVisibility(View.GONE);
        root.findViewById(R.id.data_group).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the font sizes are saved here. The +/- buttons and every other setting's listener
        // also write their values at once.
        save();
    }

    /**
     *  private method
     */

    private void load() {
        CheckBox isOldUI = root.findViewById(R.id.is_old_ui);
        // Each checkbox is set from its stored value; if that differs from the layout default, the
        // matching listener runs and writes it back.
        isOldUI.setChecked(myPreferences.readIsOldUI(getContext()));

        CheckBox hideSeconds = root.findViewById(R.id.hide_seconds);
        hideSeconds.setChecked(myPreferences.readHideSecond(getContext()));

        CheckBox settings_vib = root.findViewById(R.id.settings_vib);
        settings_vib.setChecked(Item.vib.loadIsExecute(getContext()));


        CheckBox disable_drag_item = root.findViewById(R.id.disable_drag_item);
        disable_drag_item.setChecked(myPreferences.readDisableDragItem(getContext()));

        // Layout type 0 means list; any other stored value is shown as grid.
        int layout_type = myPreferences.readLayout(getContext());
        RadioGroup layout_group = root.findViewById(R.id.layout);
        if (layout_type == 0) {
            layout_group.check(R.id.list);
        }
        else {
            layout_group.check(R.id.grid);
        }
        // Called directly because check does not fire the group listener when the button is
        // already checked, and item2's visibility must still match.
        setLayout(layout_type);

        label_font_size_sp = myPreferences.readFontSizeLabel(getContext());
        date_font_size_sp = myPreferences.readFontSizeDate(getContext());
        time_font_size_sp = myPreferences.readFontSizeTime(getContext());
        // Applies the loaded sizes to both previews, since no listener runs for font sizes.
        updateTextAppearance();

        int button_background_color = myPreferences.readButtonBackgroundColor(getContext());
        // Colours are only applied to the previews here; nothing is written back during load.
        updateButtonBackgroundColor(button_background_color);
        int button_font_color = myPreferences.readButtonTextColor(getContext());
        updateButtonTextColor(button_font_color);
    }

    /**
     * Writes only the three font sizes; every other option is stored by its own listener as it
     * changes.
     */
    private void save() {
        myPreferences.writeFontSizeLabel(getContext(), label_font_size_sp);
        myPreferences.writeFontSizeDate(getContext(), date_font_size_sp);
        myPreferences.writeFontSizeTime(getContext(), time_font_size_sp);
    }

    private void setListeners() {
        // The two section buttons are mutually exclusive: showing one group always hides the
        // other.
        root.findViewById(R.id.ui_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.ui_group).setVisibility(View.VISIBLE);
                root.findViewById(R.id.data_group).setVisibility(View.GONE);
            }
        });
        root.findViewById(R.id.data_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.ui_group).setVisibility(View.GONE);
                root.findViewById(R.id.data_group).setVisibility(View.VISIBLE);
            }
        });

        // These six buttons share one dispatcher keyed by view id.
        int[] dataIds = new int[]{
          R.id.action_share, R.id.action_manual, R.id.delete_specified_record,
          R.id.create_backup, R.id.load_backup, R.id.initialize
        };

        for (int id : dataIds) {
            // The enhanced for loop gives each iteration its own effectively final id, so each
            // listener captures the id of the button it was attached to.
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDataListener(id);
                }
            });
        }


        CheckBox settings_vib = root.findViewById(R.id.settings_vib);
        settings_vib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Item.vib.setIsExecute(getContext(), isChecked);
            }
        });


        CheckBox hideSecond = root.findViewById(R.id.hide_seconds);
        hideSecond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the option, then swaps the sample time text on both previews so the
                // effect is visible at once.
                myPreferences.writeHideSecond(getContext(), isChecked);
                LinearLayout l1 = root.findViewById(R.id.item1);
                LinearLayout l2 = root.findViewById(R.id.item2);
                setTimeText(isChecked, l1);
                setTimeText(isChecked, l2);
            }
        });


        CheckBox disable_drag_item = root.findViewById(R.id.disable_drag_item);
        disable_drag_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                myPreferences.writeDisableDragItem(getContext(), isChecked);
            }
        });


        // Final so the old UI listener below can capture it and force the list layout.
        final RadioGroup layoutGroup = root.findViewById(R.id.layout);
        layoutGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int layout_type = 0;
                // Any checked id other than grid, including -1 when nothing is checked, maps to
                // list (0).
                if (i == R.id.grid) {layout_type = 1;}

                myPreferences.writeLayout(getContext(), layout_type);
                setLayout(layout_type);
            }
        });

        RadioGroup font_group = root.findViewById(R.id.font_group);
        font_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only records the target; the size buttons read it later in changeFontSize.
                font_group_checkedId = i;
            }
        });

        root.findViewById(R.id.m1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each size button changes the selected size, which also saves it, then redraws
                // both previews. Steps are -1, -5, +1 and +5.
                changeFontSize(-1);
                updateTextAppearance();
            }
        });
        root.findViewById(R.id.m5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontSize(-5);
                updateTextAppearance();
            }
        });
        root.findViewById(R.id.p1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontSize(1);
                updateTextAppearance();
            }
        });
        root.findViewById(R.id.p5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFontSize(5);
                updateTextAppearance();
            }
        });



        CheckBox is_old_ui = root.findViewById(R.id.is_old_ui);
        is_old_ui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
                // When checked, check(R.id.list) fires the layout listener, which writes layout 0
                // and hides item2; the layout and font controls are then hidden. Unchecking only
                // shows them again and leaves the layout as list.
                myPreferences.writeIsOldUI(getContext(), bChecked);
                LinearLayout views_for_font = root.findViewById(R.id.views_for_font);
                if (bChecked) {
                    layoutGroup.check(R.id.list);

                    layoutGroup.setVisibility(View.GONE);
                    views_for_font.setVisibility(View.GONE);
                }
                else {
                    layoutGroup.setVisibility(View.VISIBLE);
                    views_for_font.setVisibility(View.VISIBLE);
                }
            }
        });

        root.findViewById(R.id.backgroundColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorPickerDialog(getContext(), new ColorPickerDialog.Callback() {
                    @Override
                    public void onOkbuttonClicked(int R, int G, int B) {
                        // Color.rgb packs the three channels into an opaque ARGB int, for example
                        // (255, 0, 0) gives 0xFFFF0000. The previews are updated before the value
                        // is stored.
                        int new_color = Color.rgb(R, G, B);
                        updateButtonBackgroundColor(new_color);
                        myPreferences.writeButtonBackgroundColor(getContext(), new_color);

                    }
                }).show();
            }
        });
        // The heading text is set in code rather than left as the layout's own text.
        TextView midashi = root.findViewById(R.id.midashi_color);
        midashi.setText(R.string.color_at_button_created);

        root.findViewById(R.id.textColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorPickerDialog(getContext(), new ColorPickerDialog.Callback() {
                    @Override
                    public void onOkbuttonClicked(int R, int G, int B) {
                        // Same flow as the background picker, but applied to text colour and
                        // stored under the text colour preference.
                        int new_color = Color.rgb(R, G, B);
                        updateButtonTextColor(new_color);
                        myPreferences.writeButtonTextColor(getContext(), new_color);

                    }
                }).show();
            }
        });
    }

    private void showAd() {
        // ACTION_VIEW lets the system pick an app that can open the web page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/timer-app"));
        startActivity(intent);
    }


    private void setLayout(int layout_type) {
        // Type 0 previews a list with only item1; otherwise item2 is shown too, as a grid preview.
        if (layout_type == 0) {
            root.findViewById(R.id.item2).setVisibility(View.GONE);
        }
        else {
            root.findViewById(R.id.item2).setVisibility(View.VISIBLE);
        }
    }




    private void changeFontSize(int size_diff) {
        // If the recorded id matches none of the three targets, no size changes but save still
        // runs.
        if (font_group_checkedId == R.id.font_label) {
            label_font_size_sp = updateFontSize(label_font_size_sp, size_diff);
        }
        else if (font_group_checkedId == R.id.font_date) {
            date_font_size_sp = updateFontSize(date_font_size_sp, size_diff);
        }
        else if (font_group_checkedId == R.id.font_time) {
            time_font_size_sp = updateFontSize(time_font_size_sp, size_diff);
        }
        // Saved at once: Home resumes before this fragment pauses when the user switches tabs.
        save();
    }

    /**
     * Clamps the result to at least 1 sp, for example org 3 with diff -5 gives -2, which becomes
     * 1. There is no upper bound.
     */
    private int updateFontSize(int org, int diff) {
        int update = org + diff;
        if (update <= 0) {update = 1;}
        return update;
    }

    /**
     * Both previews always get the same sizes, whichever one is visible.
     */
    private void updateTextAppearance() {
        LinearLayout l1 = root.findViewById(R.id.item1);
        LinearLayout l2 = root.findViewById(R.id.item2);

        updateTextAppearance(l1);
        updateTextAppearance(l2);
    }

    private void updateTextAppearance(LinearLayout l) {
        TextView label = l.findViewById(R.id.label);
        TextView date = l.findViewById(R.id.date);
        TextView time = l.findViewById(R.id.time);

        // setTextSize(float) with a single argument interprets the value in sp, matching the field
        // units.
        label.setTextSize(label_font_size_sp);
        date.setTextSize(date_font_size_sp);
        time.setTextSize(time_font_size_sp);
    }

    private void setTimeText(boolean isChecked, LinearLayout l) {
        // Sample time text: without seconds when the hide option is checked, with seconds
        // otherwise.
        if (isChecked) {
            TextView t = l.findViewById(R.id.time);
            t.setText("01:23");
        }
        else {
            TextView t = l.findViewById(R.id.time);
            t.setText("01:23:45");
        }
    }

    /**
     * Applies one colour to the label, date and time views of both previews, mirroring how a
     * created item button looks.
     */
    private void updateButtonBackgroundColor(int color) {
        LinearLayout l1 = root.findViewById(R.id.item1);
        LinearLayout l2 = root.findViewById(R.id.item2);

        updateButtonBackgroundColor(color, l1);
        updateButtonBackgroundColor(color, l2);
    }

    private void updateButtonTextColor(int color) {
        LinearLayout l1 = root.findViewById(R.id.item1);
        LinearLayout l2 = root.findViewById(R.id.item2);

        updateButtonTextColor(color, l1);
        updateButtonTextColor(color, l2);
    }

    /**
     * Colours the background of each of the three text views, not the LinearLayout around them.
     */
    private void updateButtonBackgroundColor(int color, LinearLayout l) {
        TextView label = l.findViewById(R.id.label);
        TextView date = l.findViewById(R.id.date);
        TextView time = l.findViewById(R.id.time);
        label.setBackgroundColor(color);
        date.setBackgroundColor(color);
        time.setBackgroundColor(color);
    }

    private void updateButtonTextColor(int color, LinearLayout l) {
        TextView label = l.findViewById(R.id.label);
        TextView date = l.findViewById(R.id.date);
        TextView time = l.findViewById(R.id.time);
        label.setTextColor(color);
        date.setTextColor(color);
        time.setTextColor(color);
    }

    /**
     * Dispatches a data button by its view id. The dialog objects are created with the context and
     * no reference is kept here.
     */
    private void setDataListener(int id) {
        if (id == R.id.action_share) {
            // Only the context is passed; anything the dialog needs beyond that comes from outside
            // this fragment.
            new exportDialog(getContext());
        }
        else if (id == R.id.action_manual) {
            Intent intent = new Intent(getContext(), Manual.class);
            startActivity(intent);
        }
        else if (id == R.id.delete_specified_record) {
            new SelectFolderDialog(getContext());
        }
        else if (id == R.id.create_backup) {
            // Home saved the items when it paused; the in-memory lists are stale after initialize
            // or a loaded backup, so they are not saved here. Nothing is done without mounted
            // storage.
            if (Backup.isMountSDCard()) {
                // The boolean result of createBackup is not checked in this branch; initialize
                // uses it to decide whether to delete.
                Backup.getInstance().createBackup(getContext());
            }
            else {
                Toast.makeText(getContext(), "sd is not mounted", Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.load_backup) {
            new LoadBackupDialog(getContext());
        }
        else if (id == R.id.initialize) {
            // The backup is made before anything is deleted, and nothing is deleted without mounted
            // storage or when the backup fails. The steps then run in order: delete items, refresh
            // widgets while the recorder still exists, remove database files, and re-initialise
            // the recorder empty.
            if (!Backup.isMountSDCard()) {
                Toast.makeText(getContext(), "sd is not mounted", Toast.LENGTH_SHORT).show();
            }
            else if (Backup.getInstance().createBackup(getContext())) {
                Recorder.getInstance().deleteItems();
                Recorder.getInstance().updateWidgetsAppearance(getContext());
                Recorder.getInstance().clearDbFiles();
                Recorder.getInstance().init();
            }
        }
    }

    private void callMailer() {
        String address[] = {"support@timerecorder.example"};
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps. Recipient,
        // subject taken from the app name, and an empty body are passed as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(intent);
    }
}
