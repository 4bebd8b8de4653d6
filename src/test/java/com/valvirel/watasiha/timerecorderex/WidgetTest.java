/*
 * Drives home screen widgets from end to end. Items are created through the home UI, Robolectric's
 * widget manager allocates the widget ids, WidgetConfig binds each widget to an item, and taps
 * start WidgetService, which handle then runs directly. Results are checked on the inflated widget
 * views and in SQLite: points and intervals come from the current year's record file, and bindings
 * come from the widgets table in Recorder.items. Every test uses its own labels (p19, i21, …), so
 * rows left by earlier tests never match its queries.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowService;

import java.util.Calendar;

/** J19-J23: the launcher and the system are played by Robolectric; items.db outlives each test. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The application context is shared by the widget manager lookups, preferences, system
     * services and string resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void addTwoWidgetsAndConfigureThem() {
        createItems("p19", "i19");
        // Both widgets use the point layout; only the item picked during configuration decides
        // whether a widget records points or intervals.
        int[] ids = widgets().createWidgets(NewAppWidget.class, R.layout.new_app_widget_point, 2);

        WidgetConfig config = configure(ids[0]);
        // List buttons show folder and label joined by a newline; clicking one opens the widget
        // settings dialog.
        UserSteps.click(button(list(config, R.id.points), "folder1\np19"));
        Dialog settings = UserSteps.dialog();
        // The background colour opens a nested colour dialog. Red at 255 there gives the Color.RED
        // background checked for ids[0] below.
        UserSteps.click(settings, R.id.backgroundColor);
        ((SeekBar) UserSteps.dialog().findViewById(R.id.red)).setProgress(255);
        // The inner colour dialog is confirmed before the settings dialog; confirming the settings
        // dialog finishes the configuration.
        UserSteps.click(UserSteps.dialog(), R.id.ok);
        UserSteps.click(settings, R.id.ok);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The launcher needs the result intent to carry the same widget id back.
        assertEquals(ids[0], shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(config.isFinishing());

        config = configure(ids[1]);
        // p19 is already bound to a widget, so the second configuration screen no longer offers
        // it.
        assertNull(button(list(config, R.id.points), "folder1\np19"));
        pick(config, R.id.intervals, "i19");

        // widgetRows gives "id,type,folder,label" per row, joined by "|". Type 0 is the point item
        // and type 1 is the interval item.
        assertEquals(ids[0] + ",0,folder1,p19|" + ids[1] + ",1,folder1,i19", widgetRows());
        TextView point = wButton(ids[0]);
        // Nothing has been recorded yet, so the text ends with an empty time line.
        assertEquals("folder1\np19\n", point.getText().toString());
        assertEquals(Color.BLACK, point.getCurrentTextColor());
        // 40 is the default widget text size, the same value myPreferencesTest reads before
        // anything is saved.
        assertEquals(40f, point.getTextSize(), 0);
        assertEquals(Color.RED, background(ids[0]));
        assertEquals("folder1\ni19\n", wButton(ids[1]).getText().toString());
        assertEquals(Color.WHITE, background(ids[1]));
        // A bound interval that is not measuring shows play and hides pause.
        assertPlaying(ids[1], false);
    }

    @Test
    public void anItemAlreadyOnAWidgetIsRefused() {
        createItems("p24", "i24");
        int[] ids = widgets().createWidgets(NewAppWidget.class, R.layout.new_app_widget_point, 2);
        // Both screens are opened before either pick, so the second list still offers p24 when it
        // is picked.
        WidgetConfig first = configure(ids[0]);
        WidgetConfig second = configure(ids[1]);
        pick(first, R.id.points, "p24");
        pick(second, R.id.points, "p24");
        assertEquals("already exist", UserSteps.toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
        // The refused pick adds no row; only the first binding remains.
        assertEquals(ids[0] + ",0,folder1,p24", widgetRows());
    }

    @Test
    public void defaultSettingsGiveTheTextSizeOfLaterWidgets() {
        createItems("p20", "i20");
        int id = widgets().createWidget(NewAppWidget.class, R.layout.new_app_widget_point);
        WidgetConfig config = configure(id);

        UserSteps.click(config.findViewById(R.id.defaultSetting));
        Dialog defaults = UserSteps.dialog();
        // The defaults dialog hides the per-widget background colour option.
        assertEquals(View.GONE, defaults.findViewById(R.id.backgroundColor).getVisibility());
        ((SeekBar) defaults.findViewById(R.id.textSize)).setProgress(100);
        UserSteps.click(defaults, R.id.ok);
        // The text size seek bar at 100 is saved as 250, and widgets configured afterwards take
        // that size.
        assertEquals(250, myPreferences.readWidgetTextSize(ctx));

        pick(config, R.id.points, "p20");
        assertEquals(250f, wButton(id).getTextSize(), 0);
    }

    @Test
    public void tapWidgetsToRecordAPointAndStartAndStopAnInterval() {
        // A device grants the manifest's VIBRATE at install; Robolectric needs to be told.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.VIBRATE");
        int[] ids = addWidgets("p21", "i21");

        // tap returns the service so its foreground notification, channel and self-stop can be
        // checked.
        ShadowService service = shadowOf(tap(ids[0]));
        // points gives "state,memo" per row: state 0 with no memo, because rows turns NULL into
        // "".
        assertEquals("0,", points("p21"));
        assertEquals("folder1\np21\n" + lastPointTime("p21"), wButton(ids[0]).getText().toString());
        assertEquals("folder1\np21\nDone", UserSteps.toast());
        assertEquals(1, service.getLastForegroundNotificationId());
        assertNotNull(ctx.getSystemService(NotificationManager.class).getNotificationChannel("channelId"));
        // The notification is removed and the service stops itself once the point is written.
        assertTrue(service.getNotificationShouldRemoved() && service.isStoppedBySelf());
        // The vibrator ran for 300 ms, which the VIBRATE permission granted above allows.
        assertEquals(300, shadowOf(ctx.getSystemService(Vibrator.class)).getMilliseconds());

        tap(ids[1]);
        // Starting an interval writes a points row with state 1.
        assertEquals("1,", points("i21"));
        assertEquals("folder1\ni21\n measuring started", UserSteps.toast());
        assertEquals("folder1\ni21\n" + lastPointTime("i21"), wButton(ids[1]).getText().toString());
        assertPlaying(ids[1], true);

        // Waits until the clock second changes, so the stop is recorded in a later second than the
        // start.
        nextSecond();
        tap(ids[1]);
        assertTrue(UserSteps.toast().startsWith("i21\n"));
        // Stopping adds a state 2 row after the state 1 row and writes one intervals row, and the
        // widget drops the time line again.
        assertEquals("1,|2,", points("i21"));
        assertEquals(1, intervals("i21"));
        assertEquals("folder1\ni21\n", wButton(ids[1]).getText().toString());
        assertPlaying(ids[1], false);
    }

    @Test
    public void recordWithMemoFromTheWidget() {
        int[] ids = addWidgets("p22", "i22");
        // The memo control on the point widget starts an activity, not the service; its intent is
        // taken from the application shadow.
        widgets().getViewFor(ids[0]).findViewById(R.id.memo).performClick();
        Intent memoIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecordWithMemo memo = Robolectric.buildActivity(RecordWithMemo.class, memoIntent).setup().get();
        TextView info = memo.findViewById(R.id.info);
        assertTrue(info.getText().toString().startsWith("folder1\np22\n"));
        assertEquals(Color.WHITE, ((ColorDrawable) info.getBackground()).getColor());

        ((EditText) memo.findViewById(R.id.memo)).setText("m22");
        // Earlier service starts are cleared, so the next started service is the one sent by the
        // memo button.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        UserSteps.click(memo.findViewById(R.id.record_with_memo));
        assertTrue(memo.isFinishing());
        Intent main = shadowOf(memo).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("finish", false));
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only the NEW_TASK and CLEAR_TASK bits are compared, so any other flags on the intent do
        // not matter.
        assertEquals(newClearedTask, main.getFlags() & newClearedTask);
        // Robolectric does not run the started service by itself; handle runs its intent so the
        // point gets written.
        handle(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        assertEquals("0,m22", points("p22"));
        assertEquals("folder1\np22\n" + lastPointTime("p22"), wButton(ids[0]).getText().toString());
    }

    @Test
    public void widgetsFollowTheAppAndTheSystem() {
        int[] ids = addWidgets("p23", "i23");
        // This widget is never configured, so it has no widgets row.
        int unconfigured = widgets().createWidget(NewAppWidget.class, R.layout.new_app_widget_point);
        MainActivity2 home = UserSteps.start();
        UserSteps.click(home.findViewById(R.id.time_points));
        UserSteps.click(UserSteps.homeRow(home, pointPosition("p23")).findViewById(R.id.button));
        // A record made from the home list does not redraw the widget at once; the next assertion
        // shows the redraw after the settings tab is opened.
        assertEquals("folder1\np23\n", wButton(ids[0]).getText().toString());
        UserSteps.openTab(R.id.navigation_settings);
        assertEquals("folder1\np23\n" + lastPointTime("p23"), wButton(ids[0]).getText().toString());

        UserSteps.openTab(R.id.navigation_home);
        UserSteps.click(UserSteps.homeRow(home, pointPosition("p23")).findViewById(R.id.edit_button));
        // Deletes p23 through the edit dialog and its confirmation button "yes", leaving the
        // widget bound to a missing item.
        UserSteps.click(UserSteps.dialog(), R.id.edit_item_delete);
        UserSteps.click(button(UserSteps.dialog().getWindow().getDecorView(), "yes"));
        tap(ids[0]);
        assertEquals("Failed", UserSteps.toast());
        // The failed tap writes nothing, so only the earlier state 0 row remains.
        assertEquals("0,", points("p23"));

        // An update broadcast for all three ids redraws each widget by its state. The deleted item
        // shows a message on red, the bound interval keeps its label, and the unconfigured widget
        // shows the app name.
        new NewAppWidget().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ids[0], ids[1], unconfigured}));
        assertEquals("item was deleted", wButton(ids[0]).getText().toString());
        assertEquals(Color.RED, background(ids[0]));
        assertEquals("folder1\ni23\n", wButton(ids[1]).getText().toString());
        assertEquals(ctx.getString(R.string.app_name), wButton(unconfigured).getText().toString());

        new NewAppWidget().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        // Deleting one widget removes only its row; disabling removes every row.
        assertEquals(ids[1] + ",1,folder1,i23", widgetRows());
        new NewAppWidget().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals("", widgetRows());
    }

    /** The launcher removes this test's widgets, so the next test's pauses redraw no stale ids. */
    @After
    public void removeWidgets() {
        new NewAppWidget().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }

    /**
     * Creates the point on the time points tab and the interval on the time intervals tab through
     * the + button, then leaves the home tab for settings.
     */
    private void createItems(String point, String interval) {
        MainActivity2 home = UserSteps.start();
        UserSteps.click(home.findViewById(R.id.time_points));
        UserSteps.createItem(home, point);
        UserSteps.click(home.findViewById(R.id.time_intervals));
        UserSteps.createItem(home, interval);
        UserSteps.openTab(R.id.navigation_settings);
    }

    /**
     * Binds the first new widget to the point and the second to the interval, so ids[0] records
     * points and ids[1] measures intervals.
     */
    private int[] addWidgets(String point, String interval) {
        createItems(point, interval);
        int[] ids = widgets().createWidgets(NewAppWidget.class, R.layout.new_app_widget_point, 2);
        pick(configure(ids[0]), R.id.points, point);
        pick(configure(ids[1]), R.id.intervals, interval);
        return ids;
    }

    private WidgetConfig configure(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<WidgetConfig> c = Robolectric.buildActivity(WidgetConfig.class, intent).setup();
        // Idling after setup runs work the screen posts, such as toasts, before the test reads
        // from it.
        UserSteps.idle();
        return c.get();
    }

    private static void pick(Activity config, int listId, String label) {
        // Picking an item opens its settings dialog, and its OK completes the configuration with
        // the default settings.
        UserSteps.click(button(list(config, listId), "folder1\n" + label));
        UserSteps.click(UserSteps.dialog(), R.id.ok);
    }

    private WidgetService tap(int id) {
        // Clearing started services first makes getNextStartedService return the intent this tap
        // sent.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        widgets().getViewFor(id).findViewById(R.id.wButton).performClick();
        return handle(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static WidgetService handle(Intent intent) {
        // The service is created and its intent handled on the test thread, then the looper is
        // idled so posted toasts and widget redraws take effect.
        WidgetService service = Robolectric.buildService(WidgetService.class, intent).create().get();
        service.onHandleIntent(intent);
        UserSteps.idle();
        return service;
    }

    private static void nextSecond() {
        // Busy-waits on the wall clock; it returns as soon as Calendar's second differs from the
        // one read here.
        int second = Calendar.getInstance().get(Calendar.SECOND);
        while (Calendar.getInstance().get(Calendar.SECOND) == second) Thread.yield();
    }

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(ctx));
    }

    private TextView wButton(int id) {
        return widgets().getViewFor(id).findViewById(R.id.wButton);
    }

    private int background(int id) {
        return ((ColorDrawable) widgets().getViewFor(id).findViewById(R.id.root).getBackground()).getColor();
    }

    private void assertPlaying(int id, boolean playing) {
        View view = widgets().getViewFor(id);
        // pause must be visible exactly when playing, and play exactly when not.
        assertEquals(playing, view.findViewById(R.id.pause).getVisibility() == View.VISIBLE);
        assertFalse(playing == (view.findViewById(R.id.play).getVisibility() == View.VISIBLE));
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Measuring and laying out at 1000×2000 makes the RecyclerView bind its rows; without it
        // the list has no children to search.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static Button button(View view, String text) {
        // Depth-first search that returns the first Button whose text matches in full, or null
        // when none does.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static int pointPosition(String label) {
        for (int i = 0; i < TimePointsItem.list.size(); i++) {
            if (TimePointsItem.list.get(i).getLabel().equals(label)) return i;
        }
        // A missing label fails the test with the label as its message instead of returning a
        // position.
        throw new AssertionError(label);
    }

    /**
     * Each row's columns are joined by "," and rows by "|", with NULL as empty. For example, rows
     * (0, NULL) and (1, "m") give "0,|1,m"; no rows give "".
     */
    private static String rows(String db, String sql, String... args) {
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
        Cursor c = d.rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() == 0 ? "" : "|");
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : ",").append(c.isNull(i) ? "" : c.getString(i));
            }
        }
        c.close();
        d.close();
        return sb.toString();
    }

    private static String yearDb() {
        // Points and intervals are read from the file for the current calendar year.
        return Recorder.getRecordDBName(Calendar.getInstance().get(Calendar.YEAR));
    }

    private static String points(String label) {
        return rows(yearDb(), "select state,memo from points where label=? order by rowid", label);
    }

    private static int intervals(String label) {
        // The count query returns one single-column row, so the joined string is just the number.
        return Integer.parseInt(rows(yearDb(), "select count(*) from intervals where label=?", label));
    }

    /** "MM-dd hh:mm:ss" of the label's newest points row, as the widget shows it. */
    private static String lastPointTime(String label) {
        String[] t = rows(yearDb(), "select month,date,hour,minute,second from points where label=? order by rowid desc limit 1", label).split(",");
        // For example, month 3, date 7, hour 9, minute 5, second 2 gives "03-07 09:05:02".
        return String.format("%02d-%02d %02d:%02d:%02d", Integer.parseInt(t[0]), Integer.parseInt(t[1]),
                Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]));
    }

    private static String widgetRows() {
        // Bindings live in the items database, ordered by widget id so the expected strings have a
        // fixed order.
        return rows(Recorder.items, "select id,type,folder,label from widgets order by id");
    }
}
