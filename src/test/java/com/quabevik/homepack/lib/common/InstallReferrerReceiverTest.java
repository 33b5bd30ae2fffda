/*
 * Robolectric tests of how an install referrer delivered through sendReferrer is stored, reported
 * and reused. Each test checks where it should surface: the value PreferenceManager stores, the
 * start_app event beacon the sensor records, and the utm_medium inside the store link that the
 * apply button opens when no launcher is installed.
 */
package com.quabevik.homepack.lib.common;

import static com.quabevik.homepack.lib.StartHomepackLib.launch;
import static com.quabevik.homepack.lib.StartHomepackLib.sendReferrer;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.quabevik.homepack.lib.R;
import com.quabevik.homepack.lib.app.HomepackLibActivity;

import java.util.List;

import jp.co.yahoo.android.yssens.YSmartSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager preferences = new PreferenceManager(app, app.getPackageName());

    /**
     * Returns the newest recorded beacon; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String lastBeacon() {
        List<String> beacons = YSmartSensor.getInstance().getSentBeacons();
        return beacons.get(beacons.size() - 1);
    }

    /**
     * No test here registers a launcher, so the apply click opens the store and this returns that
     * link.
     */
    private String storeLinkAfterApply(HomepackLibActivity activity) {
        activity.findViewById(R.id.apply_button).performClick();
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void aReferrerReachesTheOpenPreviewAndItsStoreLink() throws Exception {
        HomepackLibActivity activity = launch("preview").get();
        sendReferrer(app, "medium_a");
        assertEquals("medium_a", preferences.getPreferenceInstallReferrer());
        // Checked with startsWith because the recorded beacon continues with the batch params
        // after the params map.
        assertTrue(lastBeacon().startsWith("event space=homepack_sample_space name=start_app params={referrer=medium_a}"));
        // The trailing %26, an encoded '&', shows the medium value ends at medium_a and is not
        // just a longer value that starts with it.
        assertTrue(storeLinkAfterApply(activity).contains("utm_medium%3Dmedium_a%26"));
    }

    @Test
    public void referrersWithUtmOrAiAreDropped() throws Exception {
        sendReferrer(app, "utm_source=store");
        sendReferrer(app, "ai=1");
        // Null rather than empty: neither referrer was stored at all.
        assertNull(preferences.getPreferenceInstallReferrer());
    }

    @Test
    public void aStoredReferrerIsReportedAgainOnTheNextStart() throws Exception {
        sendReferrer(app, "medium_b");
        // Counting the beacons before launch makes get(sent) the first one the launch records,
        // whatever earlier code left in the shared list.
        int sent = YSmartSensor.getInstance().getSentBeacons().size();
        HomepackLibActivity activity = launch("preview").get();
        assertTrue(YSmartSensor.getInstance().getSentBeacons().get(sent).contains("name=start_app params={referrer=medium_b}"));
        assertTrue(storeLinkAfterApply(activity).contains("utm_medium%3Dmedium_b%26"));
    }
}
