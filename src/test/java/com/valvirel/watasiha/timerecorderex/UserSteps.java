package com.valvirel.watasiha.timerecorderex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: drives the app as a user does (start, taps, typing, dialogs, toasts).
 */
public class UserSteps {

    public static MainActivity2 start() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    public static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void openTab(int navigationId) {
        MainActivity2.navigationView.setSelectedItemId(navigationId);
        idle();
    }

    /** Home tab: the + button, a label, OK. */
    public static void createItem(MainActivity2 activity, String label) {
        click(activity.findViewById(R.id.fab));
        Dialog dialog = dialog();
        type(dialog, R.id.input, label);
        click(dialog, R.id.ok);
    }

    /** Home tab: the row of the list at this position, laid out. */
    public static View homeRow(MainActivity2 activity, int position) {
        RecyclerView items = activity.findViewById(R.id.items);
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 2000);
        return items.getLayoutManager().findViewByPosition(position);
    }
}
