/*
 * Robolectric tests of PreferenceManager's typed accessors over a named SharedPreferences file,
 * and of the broadcast sent when an install referrer is stored. The first test writes one value of
 * each type, then reads some back through the manager and one straight from SharedPreferences to
 * show which file they went to. The second checks that only a non-empty referrer sends a
 * broadcast.
 */
package com.quabevik.homepack.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void typedValuesAreStoredInTheNamedFileAndRemoved() {
        PreferenceManager preferences = new PreferenceManager(app, "theme");
        preferences.setPreferenceInt("i", 7);
        preferences.setPreferenceLong("l", 8L);
        preferences.setPreferenceBoolean("b", true);
        preferences.setPreferenceString("s", "x");
        Map<String, String> values = new HashMap<>();
        values.put("m", "y");
        values.put("s", null);
        // In the map, the null value clears key s, just set to x, while m is written beside the
        // typed values.
        preferences.setPreference(values, false);
        assertEquals(7, preferences.getPreferenceInt("i"));
        assertEquals(8L, preferences.getPreferenceLong("l"));
        assertTrue(preferences.getPreferenceBoolean("b"));
        // Read straight from the file named theme, bypassing the manager, to show that the
        // constructor's name picks the file.
        assertEquals("y", app.getSharedPreferences("theme", Context.MODE_PRIVATE).getString("m", null));
        // A missing string is null here and "" through getPreferenceString.
        assertNull(preferences.getPreference("s", false));
        assertEquals("", preferences.getPreferenceString("s"));
        preferences.removePreference("i");
        // After removal the int lookup falls back to the default it is given, here -1.
        assertEquals(-1, preferences.getPreferenceInt("i", -1));
        // A null or empty name keeps the default file.
        new PreferenceManager(app, "").setPreferenceString("d", "z");
        assertEquals("z", app.getSharedPreferences("buzzhome_kisekae", Context.MODE_PRIVATE).getString("d", null));
    }

    @Test
    public void aStoredReferrerIsBroadcastOnlyWhenNotEmpty() {
        PreferenceManager preferences = new PreferenceManager(app, app.getPackageName());
        preferences.setPreferenceInstallReferrer("");
        // An empty referrer is stored as empty, not as null.
        assertEquals("", preferences.getPreferenceInstallReferrer());
        preferences.setPreferenceInstallReferrer("medium_c");
        // Drains the main looper so work queued by the two setters has run before the broadcasts
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast across both calls, so storing the empty referrer sent none.
        assertEquals(1, sent.size());
        assertEquals("medium_c", sent.get(0).getStringExtra(PreferenceManager.EXTRA_PREFERENCE_REFERRER));
        // The value travels only under EXTRA_PREFERENCE_REFERRER; no extra is named plain
        // referrer.
        assertFalse(sent.get(0).hasExtra("referrer"));
    }
}
