/*
 * Exercises the UI section of the Settings tab, whose controls change a preview (item1, item2) at
 * once and the Home list once the Home tab is reopened. Tests click controls through UserSteps and
 * then read back preferences, view visibility, text, sizes, colours and the list's layout manager.
 * Rows on Home are found by walking homeRow indices and matching label text, recursively, in any
 * TextView. This covers both the normal row layout and the old-UI button, whose text starts with
 * the label and a newline.
 */
package com.valvirel.watasiha.timerecorderex;

import static com.valvirel.watasiha.timerecorderex.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J4..J11: the UI settings and their effect on the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUiTest {
    private MainActivity2 a;

    @Before
    public void setUp() {
        a = start();
    }

    @Test
    public void sectionsStartClosedAndOpenOneAtATime() {
        openTab(R.id.navigation_settings);
        assertEquals(View.GONE, view(R.id.ui_group).getVisibility());
        assertEquals(View.GONE, view(R.id.data_group).getVisibility());
        click(view(R.id.ui_button));
        assertEquals(View.VISIBLE, view(R.id.ui_group).getVisibility());
        click(view(R.id.data_button));
        assertEquals(View.GONE, view(R.id.ui_group).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.data_group).getVisibility());
    }

    @Test
    public void oldUiForcesListHidesLayoutAndFontControlsAndHomeUsesOldButtons() {
        create("old");
        settingsUi();
        click(view(R.id.grid));
        click(view(R.id.is_old_ui));
        // Old UI sets the layout preference back to 0 even though grid was just chosen.
        assertEquals(0, new myPreferences().readLayout(a));
        assertTrue(new myPreferences().readIsOldUI(a));
        assertEquals(View.GONE, view(R.id.layout).getVisibility());
        assertEquals(View.GONE, view(R.id.views_for_font).getVisibility());

        openTab(R.id.navigation_home);
        // With old UI the row's second child is a Button whose text starts with the label and a
        // newline.
        View button = ((ViewGroup) row("old")).getChildAt(1);
        assertTrue(button instanceof Button);
        assertTrue(((Button) button).getText().toString().startsWith("old\n"));

        settingsUi();
        assertTrue(((CompoundButton) view(R.id.is_old_ui)).isChecked());
        click(view(R.id.is_old_ui));
        assertEquals(View.VISIBLE, view(R.id.layout).getVisibility());
        // Turning old UI off shows the layout choice again with list selected.
        assertTrue(((CompoundButton) view(R.id.list)).isChecked());
    }

    @Test
    public void hideSecondsShowsTimesWithoutSeconds() {
        create("tick");
        click(row("tick").findViewById(R.id.button));
        assertTrue(text(row("tick"), R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));
        settingsUi();
        click(view(R.id.hide_seconds));
        // The preview shows a fixed time, so hiding seconds turns it into "01:23".
        assertEquals("01:23", text(view(R.id.item1), R.id.time));
        openTab(R.id.navigation_home);
        assertTrue(text(row("tick"), R.id.time).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void vibrationOffStopsTheVibrationOnRecording() {
        // The permission is granted so the shadow vibrator records the 300 ms vibration of a
        // recording tap.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        create("buzz");
        click(row("buzz").findViewById(R.id.button));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // Advancing the main looper 2 s lets that vibration finish, so the later isVibrating false
        // comes from no new vibration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        settingsUi();
        click(view(R.id.settings_vib));
        openTab(R.id.navigation_home);
        click(row("buzz").findViewById(R.id.button));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void disableDragLeavesHomeItemsWithoutDragging() {
        // The test reads drag support as the list's single item decoration; disabling drag leaves
        // none.
        assertEquals(1, items().getItemDecorationCount());
        settingsUi();
        click(view(R.id.disable_drag_item));
        openTab(R.id.navigation_home);
        assertEquals(0, items().getItemDecorationCount());
    }

    @Test
    public void gridShowsTwoColumnsOnHomeAndListOne() {
        settingsUi();
        click(view(R.id.grid));
        assertEquals(View.VISIBLE, view(R.id.item2).getVisibility());
        openTab(R.id.navigation_home);
        // Grid shows the preview's second item and gives Home two columns; list hides it and drops
        // the grid manager.
        assertEquals(2, ((GridLayoutManager) items().getLayoutManager()).getSpanCount());

        settingsUi();
        click(view(R.id.list));
        assertEquals(View.GONE, view(R.id.item2).getVisibility());
        openTab(R.id.navigation_home);
        assertFalse(items().getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void fontButtonsResizeThePreviewNotBelowOneAndHomeAfterLeaving() {
        create("big");
        settingsUi();
        click(view(R.id.p5));
        // p5 then p1 leave the label preview at 22 sp.
        click(view(R.id.p1));
        assertEquals(sp(22), size(view(R.id.item1), R.id.label), 0.01);
        click(view(R.id.font_time));
        for (int i = 0; i < 4; i++) click(view(R.id.m5));
        // Four presses of m5 would go below 1 sp, so the time size stops at 1 sp.
        assertEquals(sp(1), size(view(R.id.item2), R.id.time), 0.01);

        openTab(R.id.navigation_home);
        assertEquals(sp(22), size(row("big"), R.id.label), 0.01);
        // The date size was not touched and stays 16 sp on Home, while label and time carry the
        // changes.
        assertEquals(sp(16), size(row("big"), R.id.date), 0.01);
        assertEquals(sp(1), size(row("big"), R.id.time), 0.01);
    }

    @Test
    public void defaultColoursPreviewAndApplyToButtonsCreatedLater() {
        create("before");
        settingsUi();
        pickColour(R.id.backgroundColor, R.id.red);
        pickColour(R.id.textColor, R.id.blue);
        assertEquals(Color.RED, ((ColorDrawable) view(R.id.item1).findViewById(R.id.label).getBackground()).getColor());
        assertEquals(Color.BLUE, ((TextView) view(R.id.item2).findViewById(R.id.date)).getCurrentTextColor());

        openTab(R.id.navigation_home);
        create("after");
        // before keeps its white button; only items created after the change take the new
        // defaults.
        assertEquals(Color.WHITE, ((ColorDrawable) row("before").findViewById(R.id.button).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) row("after").findViewById(R.id.button).getBackground()).getColor());
        assertEquals(Color.BLUE, ((TextView) row("after").findViewById(R.id.label)).getCurrentTextColor());
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private void settingsUi() {
        openTab(R.id.navigation_settings);
        click(view(R.id.ui_button));
    }

    private RecyclerView items() {
        return a.findViewById(R.id.items);
    }

    private void create(String label) {
        createItem(a, label);
        click(view(R.id.time_points));
    }

    private View row(String label) {
        View row;
        // homeRow returns null past the last row, which ends the walk; a missing label gives null.
        for (int i = 0; (row = homeRow(a, i)) != null; i++) {
            if (shows(row, label)) return row;
        }
        return null;
    }

    private static boolean shows(View v, String label) {
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            // Matching "label\n" as a prefix covers the old-UI button text, which continues after
            // the label.
            return t.equals(label) || t.startsWith(label + "\n");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    private static String text(View parent, int id) {
        TextView t = parent.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private static float size(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getTextSize();
    }

    private float sp(int sp) {
        // Converts sp to pixels with the display metrics because getTextSize reports pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, a.getResources().getDisplayMetrics());
    }

    private void pickColour(int button, int bar) {
        click(view(button));
        Dialog picker = dialog();
        ((SeekBar) picker.findViewById(bar)).setProgress(255);
        click(picker, R.id.ok);
    }
}
