/*
 * Checks how myPreferences reads and writes its settings. One test checks every default before
 * anything is saved. The other shows that booleans are stored as ints in the "settings" file and
 * that only 1 reads as true.
 */
package com.valvirel.watasiha.timerecorderex;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myPreferencesTest {
    private final Context c = RuntimeEnvironment.getApplication();
    private final myPreferences p = new myPreferences();
    /**
     * This is the same preferences file that myPreferences writes, as the int values read from it
     * below show.
     */
    private final SharedPreferences file = c.getSharedPreferences("settings", Context.MODE_PRIVATE);

    @Test
    public void defaultsBeforeAnythingIsSaved() {
        assertTrue(p.readVibrate(c));
        assertTrue(p.readShowPointInterval(c));
        assertTrue(p.readShowSecOnClipBoardCopy(c));
        // All four of these flags default to false.
        assertFalse(p.readHideSecond(c) || p.readIsOldUI(c) || p.readDisableDragItem(c) || p.readShowOnlyPointData(c));
        assertEquals(0, p.readLayout(c));
        assertEquals(1, p.readLeftDow(c));
        assertEquals(16, p.readFontSizeLabel(c));
        assertEquals(16, p.readFontSizeDate(c));
        assertEquals(16, p.readFontSizeTime(c));
        assertEquals(Color.WHITE, p.readButtonBackgroundColor(c));
        assertEquals(Color.BLACK, p.readButtonTextColor(c));
        assertEquals(" ", p.readClipBoardDelimiter(c));
        assertEquals(40, myPreferences.readWidgetTextSize(c));
        // With no request saved yet, the latest review request time reads as 0.
        assertEquals(0L, p.readLatestTimeOfRequestingReview(c));
    }

    @Test
    public void booleansAreStoredAsOneOrZeroAndOnlyOneReadsTrue() {
        p.writeVibrate(c, false);
        p.writeHideSecond(c, true);
        // Booleans are stored as ints, false as 0 and true as 1; -1 would mean the key was never
        // written.
        assertEquals(0, file.getInt("vibrate", -1));
        assertEquals(1, file.getInt("hide_second", -1));
        assertFalse(p.readVibrate(c));
        assertTrue(p.readHideSecond(c));

        // A stored 2 reads as false for both keys, so any value other than 1 counts as false.
        file.edit().putInt("vibrate", 2).putInt("is_old_ui", 2).apply();
        assertFalse(p.readVibrate(c));
        assertFalse(p.readIsOldUI(c));
    }
}
