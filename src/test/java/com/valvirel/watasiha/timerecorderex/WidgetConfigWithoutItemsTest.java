/*
 * Checks the widget configuration screen when it cannot bind anything. It covers two cases: no
 * items exist yet, and the configure intent carries no widget id. In both cases the result must
 * stay RESULT_CANCELED, so the launcher does not keep the new widget.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19 before any item exists (a class of its own: items.db outlives each test of a class). */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigWithoutItemsTest {

    @Test
    public void configureWithoutItemsOrWithoutAWidgetId() {
        UserSteps.start();
        // Robolectric's widget manager acts as the launcher and hands out a fresh widget id, drawn
        // with the point layout.
        int id = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(NewAppWidget.class, R.layout.new_app_widget_point);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

        WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class,
                new Intent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        UserSteps.idle();
        // The expected toast text is read from the activity's own resources, so the check follows
        // the string resource rather than a fixed text.
        assertEquals(config.getString(R.string.no_items_on_widget_config), UserSteps.toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        // With no items but a valid id, the screen stays open instead of finishing.
        assertFalse(config.isFinishing());

        // The same configure action without EXTRA_APPWIDGET_ID makes the activity finish during
        // setup, still with a canceled result.
        WidgetConfig withoutId = Robolectric.buildActivity(WidgetConfig.class, configure).setup().get();
        assertTrue(withoutId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(withoutId).getResultCode());
    }
}
